package mellano.ejbInfra.exceptions;

/**
 * Exception thrown when a failure occurs while working with the database.
 * 
 */
public class BackendNotAccessibleException extends Exception{
	private Exception nested = null;
	public BackendNotAccessibleException(String s, Exception nested){
		super(s);
		this.nested = nested;
	}
	public Exception getNestedException(){
		return nested;
	}
}
