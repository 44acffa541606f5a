/*
 * Byte-valued WTCParam that boxes values on construction and on set. get unboxes getValue, while
 * getDef reads the stored field directly.
 */
package mellano.ejbInfra.backend.wtc;

public class WTCByte extends WTCParam{

	public WTCByte(int id ,byte value){
		super(id, new Byte(value));
	}
	
	public WTCByte(int id ,byte value,boolean empty){
		super(id, new Byte(value),empty);
	}
	
	public byte get(){
		return ((Byte)getValue()).byteValue();
	}
	
	protected byte getDef(){
		// A null stored value yields 0 instead of a NullPointerException.
		if(value == null){
			return 0;
		}
		return ((Byte)value).byteValue(); 
	}

	public void set(byte value){
		setValue(new Byte(value)); 
	}	
}
