package mellano.ejbInfra.exceptions;

/**
 * LockException indicates that a lock call failed.
 * 
 */
public class LockException extends EJBInfraApplicationException {
}
