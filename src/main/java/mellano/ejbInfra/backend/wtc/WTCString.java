/*
 * String-valued WTCParam that stores strings without conversion.
 */
package mellano.ejbInfra.backend.wtc;

public class WTCString extends WTCParam{

	public WTCString(int id ,String value){
		super(id, value);
	}
	
	public WTCString(int id ,String value,boolean empty){
		super(id, value,empty);
	}
	
	public String get(){
		return (String)getValue();
	}
	
	/**
	 * Unlike the numeric types, getDef has no default and returns the stored field as is, so it
	 * can be null.
	 */
	public String getDef(){
		return (String)value; 
	}

	public void set(String value){
		setValue(value); 
	}	
}
