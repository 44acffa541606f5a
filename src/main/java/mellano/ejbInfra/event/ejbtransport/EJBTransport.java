/*
 * Remote EJB view of event sending: sendEvent forwards a handler class name and an event, failing
 * with EventException or RemoteException.
 */
package mellano.ejbInfra.event.ejbtransport;

import mellano.ejbInfra.event.EventException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface EJBTransport extends EJBObject {

    public static final String LOOKUP_NAME = "mellanoBeans.EJBTransportHome";

    public String sendEvent (String handlerClassName, Object event) throws EventException, RemoteException;

} //end interface EJBTransport
