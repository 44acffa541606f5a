package mellano.ejbInfra.exceptions;

/**
 * Exception thrown from the ObjectCache when requesting access to an unknown key
 * 
 */
public class UnknownValueException extends Exception{}
