/*
 * Server side of the EJB transport: each bean instance keeps its own EventDispatcherImpl and runs
 * received events in-process.
 */
package mellano.ejbInfra.event.ejbtransport;

import mellano.ejbInfra.event.EventDispatcher;
import mellano.ejbInfra.event.EventDispatcherImpl;
import mellano.ejbInfra.event.EventException;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class EJBTransportBean implements SessionBean {

	private SessionContext context;
    private EventDispatcher dispatcher = new EventDispatcherImpl ();

	public String sendEvent (String handlerClassName, Object event) throws EventException {
        try {
            return (dispatcher.dispatchEvent (handlerClassName, event));
        } catch (Exception e) {
            // Every dispatch failure, including an unknown or non-handler class, is rethrown as
            // EventException, with the handler name in the message and the original exception kept
            // as its cause.
            throw new EventException ("Dispatch Event to handler: " + handlerClassName + " failed.", e);
        }
    }

//EJB Stuff
	public void ejbCreate() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

	public void setSessionContext(SessionContext sc) {
		this.context = sc;
	}
//END EJB Stuff
} //end class EJBTransportBean
