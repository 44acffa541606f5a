package mellano.ejbInfra.exceptions;

/**
 * Exception thrown when a failure occurs while working with the backend application
 * 
 */
public class BackendApplicationException extends Exception{
	private Exception nested = null;
	public BackendApplicationException(String s, Exception nested){
		super(s);
		this.nested = nested;
	}
	public Exception getNestedException(){
		return nested;
	}
}
