package mellano.ejbInfra.event.jmstransport;

import java.io.Serializable;

/**
 * Encapsulates the enterprise Event for transport.
 * 
 */
public class JMSEventMessage implements Serializable {
	private String handler = null;

	private Object event = null;

	/**
	 * Constructs an immutable JMSEventMessage.
	 * 
	 * @param handler
	 *            the handler class to handle this event.
	 * @param event
	 *            the event to be handled.
	 */
	public JMSEventMessage(String handler, Object event) {
		this.handler = handler;
		this.event = event;
	}
	
	public String getHandler() {
		return handler;
	}
	public Object getEvent() {
		return event;
	}
	public String toString() {
		return "Handler Name: " + handler + "; Event: " + event;
	}
}
