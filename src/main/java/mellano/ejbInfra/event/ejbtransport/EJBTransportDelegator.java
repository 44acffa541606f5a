/*
 * Wraps a remote EJBTransport bean found through JNDI, creating one bean in the constructor and
 * reusing it for every send. When a send fails with anything other than an EventException, it
 * looks up the home again, replaces the cached bean and retries the send once, letting a second
 * failure propagate.
 */
package mellano.ejbInfra.event.ejbtransport;

import mellano.ejbInfra.event.EventException;
import mellano.ejbInfra.event.EventTransport;

import javax.naming.InitialContext;

public class EJBTransportDelegator implements EventTransport {

    private EJBTransport transport = null;     //Cached EJBTransport object.

    public EJBTransportDelegator () throws Exception {
        InitialContext ic = new InitialContext ();
        EJBTransportHome home = (EJBTransportHome)(ic.lookup (EJBTransport.LOOKUP_NAME));
        ic.close ();
        transport = home.create ();
    }

    public String sendEvent (String handlerClassName, Object event) throws Exception {
        try {
            return (transport.sendEvent (handlerClassName, event));
        } catch (Exception e) {
            if (e instanceof EventException) {
                throw (e);
            } else {
                //Recreate the cached bean and retry once.
                InitialContext ic = new InitialContext ();
                EJBTransportHome home = (EJBTransportHome)(ic.lookup (EJBTransport.LOOKUP_NAME));
                ic.close ();
                // Replacing the field means later sends also use the new bean.
                transport = home.create ();
                return (transport.sendEvent (handlerClassName, event));
            }
        } // end try_catch - Send event to remote EJB server
    }
} //end class EJBTransportDelegator
