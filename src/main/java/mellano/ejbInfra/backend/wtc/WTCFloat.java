/*
 * Float-valued WTCParam that boxes values on construction and on set. get unboxes getValue, while
 * getDef reads the stored field directly.
 */
package mellano.ejbInfra.backend.wtc;

public class WTCFloat extends WTCParam{

	public WTCFloat(int id ,float value){
		super(id, new Float(value));
	}
	
	public WTCFloat(int id ,float value,boolean empty){
		super(id, new Float(value),empty);
	}
	
	public float get(){
		return ((Float)getValue()).floatValue();
	}
	
	protected float getDef(){
		// A null stored value yields 0 instead of a NullPointerException.
		if(value == null){
			return 0;
		}
		return ((Float)value).floatValue(); 
	}

	public void set(float value){
		setValue(new Float(value)); 
	}	
}
