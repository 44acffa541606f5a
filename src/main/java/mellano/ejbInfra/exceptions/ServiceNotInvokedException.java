package mellano.ejbInfra.exceptions;

/**
 * Exception thrown when calling an unknown filter service.
 * 
 */
public class ServiceNotInvokedException extends Exception{
	private Exception nested = null;
	public ServiceNotInvokedException(String s, Exception nested){
		super(s);
		this.nested = nested;
	}
	public Exception getNestedException(){
		return nested;
	}
}
