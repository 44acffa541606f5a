/*
 * Int-valued WTCParam that boxes values on construction and on set. get unboxes getValue, while
 * getDef reads the stored field directly.
 */
package mellano.ejbInfra.backend.wtc;

public class WTCInt extends WTCParam{

	public WTCInt(int id ,int value){
		super(id, new Integer(value));
	}
	
	public WTCInt(int id ,int value,boolean empty){
		super(id, new Integer(value),empty);
	}
	
	public int get(){
		return ((Integer)getValue()).intValue();
	}
	
	protected int getDef(){
		// A null stored value yields 0 instead of a NullPointerException.
		if(value == null){
			return 0;
		}
		return ((Integer)value).intValue(); 
	}

	public void set(int value){
		setValue(new Integer(value)); 
	}	 
}
