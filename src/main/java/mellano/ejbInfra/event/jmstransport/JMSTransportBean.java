package mellano.ejbInfra.event.jmstransport;

import mellano.ejbInfra.event.EventDispatcher;
import mellano.ejbInfra.event.EventDispatcherImpl;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * Consumes the events that JMSTransport publishes to the topic eventIn and hands each
 * to its handler.
 */
public class JMSTransportBean implements MessageDrivenBean, MessageListener {

	private MessageDrivenContext context;
    private EventDispatcher dispatcher = new EventDispatcherImpl ();

    public void onMessage (Message message) {
        JMSEventMessage eventMessage = null;
        try {
            eventMessage = (JMSEventMessage)((ObjectMessage)message).getObject ();
            dispatcher.dispatchEvent (eventMessage.getHandler (), eventMessage.getEvent ());
        } catch (Exception e) {
            throw new EJBException ("Dispatch Event failed: " + eventMessage, e);
        }
    }

//EJB Stuff
	public void ejbCreate() {
	}

	public void ejbRemove() {
	}

	public void setMessageDrivenContext(MessageDrivenContext mdc) {
		this.context = mdc;
	}
//END EJB Stuff
} //end class JMSTransportBean
