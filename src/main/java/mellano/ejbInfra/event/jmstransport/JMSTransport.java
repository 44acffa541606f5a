/*
 * Publishes events to a JMS topic named "eventIn" so a handler can process them. The constructor
 * does all the setup: it finds the connection factory and topic through JNDI and leaves a started
 * connection, a session and a publisher in fields. sendEvent then reuses these for each event, and
 * finalize closes the session and stops the connection.
 */
package mellano.ejbInfra.event.jmstransport;

import mellano.ejbInfra.event.EventTransport;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * @see mellano.ejbInfra.event.EventTransport EventTransport
 */
public class JMSTransport implements EventTransport {
	private TopicConnection topicConnection;

	private TopicSession topicSession;

	private TopicPublisher publisher;

	/**
	 * Shared by all instances: the first constructor call creates it, and later instances reuse it
	 * instead of building another context.
	 */
	private static Context jndiContext = null;

	public JMSTransport() throws NamingException, JMSException {
		if (jndiContext == null) {
			try {
				jndiContext = new InitialContext();
			} catch (NamingException e) {
				throw e;
			}
		}
		TopicConnectionFactory cf = (TopicConnectionFactory) jndiContext.lookup("javax.jms.ConnectionFactory");
		topicConnection = cf.createTopicConnection();
		topicConnection.start();
		// false makes the session non-transacted, so each publish is sent without a commit.
		topicSession = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
		publisher = topicSession.createPublisher((Topic) jndiContext.lookup("eventIn"));
	}

	/**
	 * Runs only when the garbage collector finalizes this instance; exceptions are printed, not
	 * thrown.
	 */
	protected void finalize() {
		try {
			publisher = null;
			topicSession.close();
			topicConnection.stop();
			topicConnection = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Publishes an inbound event to the local handler which shall handle it.
	 * 
	 * @param handlerClassName
	 *            the name of the handler class implementation to handle this
	 *            event.
	 * @param event
	 *            the reusable event data object.
	 */
	public String sendEvent(String handlerClassName, Object event) throws Exception {
		// The handler class name travels with the event data in one message; the method always
		// returns null.
		JMSEventMessage message = new JMSEventMessage(handlerClassName, event);
		ObjectMessage objectMessage = topicSession.createObjectMessage(message);
		publisher.publish(objectMessage);
		return null;
	}
}
