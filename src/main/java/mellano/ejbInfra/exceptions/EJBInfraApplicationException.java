package mellano.ejbInfra.exceptions;

/**
 * Checked application exception of the infrastructure beans
 * 
 */
public class EJBInfraApplicationException extends Exception{
	public EJBInfraApplicationException(){
	}
	public EJBInfraApplicationException(String s, Throwable nested){
		super(s, nested);
	}
}
