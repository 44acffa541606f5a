package mellano.ejbInfra.exceptions;

/**
 * Exception thrown when there is a failure with the transaction to backend database.
 * 
 */
public class BackendTransactionException extends Exception{
	private Exception nested = null;
	public BackendTransactionException(String s, Exception nested){
		super(s);
		this.nested = nested;
	}
	public Exception getNestedException(){
		return nested;
	}
}
