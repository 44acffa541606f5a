/*
 * Double-valued WTCParam that boxes values on construction and on set. get unboxes getValue, while
 * getDef reads the stored field directly.
 */
package mellano.ejbInfra.backend.wtc;

public class WTCDouble extends WTCParam{

	public WTCDouble(int id ,double value){
		super(id, new Double(value));
	}
	
	public WTCDouble(int id ,double value,boolean empty){
		super(id, new Double(value),empty);
	}
	
	public double get(){
		return ((Double)getValue()).doubleValue();
	}
	
	protected double getDef(){
		// A null stored value yields 0.0 instead of a NullPointerException.
		if(value == null){
			return 0;
		}
		return ((Double)value).doubleValue(); 
	}

	public void set(double value){
		setValue(new Double(value)); 
	}	
}
