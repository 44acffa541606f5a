/*
 * Short-valued WTCParam that boxes values on construction and on set. get unboxes getValue, while
 * getDef reads the stored field directly.
 */
package mellano.ejbInfra.backend.wtc;

public class WTCShort extends WTCParam{

	public WTCShort(int id ,short value){
		super(id, new Short(value));
	}
	
	public WTCShort(int id ,short value,boolean empty){
		super(id, new Short(value),empty);
	}
	
	public short get(){
		return ((Short)getValue()).shortValue();
	}
	
	protected short getDef(){
		// A null stored value yields 0 instead of a NullPointerException.
		if(value == null){
			return 0;
		}
		return ((Short)value).shortValue(); 
	}

	public void set(short value){
		setValue(new Short(value)); 
	}	
}
