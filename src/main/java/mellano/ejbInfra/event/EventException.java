package mellano.ejbInfra.event;

/**
 * Exception thrown when an event could not be sent or handled
 * 
 */
public class EventException extends Exception{
	public EventException(String s, Throwable nested){
		super(s, nested);
	}
}
