package mellano.ejbInfra.exceptions;

/**
 * Unchecked exception for infrastructure failures (configuration, reflection, cache)
 * 
 */
public class EJBInfraRuntimeException extends RuntimeException{
	public EJBInfraRuntimeException(){
	}
	public EJBInfraRuntimeException(String s){
		super(s);
	}
	public EJBInfraRuntimeException(Throwable e){
		super(e);
	}
	public EJBInfraRuntimeException(String s, Throwable e){
		super(s, e);
	}
}
