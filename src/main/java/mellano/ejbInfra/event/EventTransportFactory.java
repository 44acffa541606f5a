/*
 * Maps a transport identifier to a shared EventTransport, creating each kind lazily on first
 * request and caching it in a static table under the key "ejb" or "jms". The default transport is
 * the EJB one, so callers that pass no identifier and callers that pass "ejb" get the same cached
 * object.
 */
package mellano.ejbInfra.event;

import mellano.ejbInfra.event.jmstransport.JMSTransport;

import java.util.Hashtable;

public class EventTransportFactory {

/**
 * Created on first use by either getter; it holds at most one transport per key.
 */
private static Hashtable factoryHash = null;

public static EventTransport getTransport (String transportId) throws Exception {

        if ("ejb".equalsIgnoreCase (transportId)) {
            return (getEJBTransport ());
        } else if ("jms".equalsIgnoreCase (transportId)) {
            return (getJMSTransport ());
        }

        // Matching is case-insensitive; any other value, null included, ends here rather than
        // falling back to the default.
        throw new IllegalArgumentException ("Invalid transport identifier: " + transportId);
} //end getTransport

public static EventTransport getDefaultTransport () throws Exception {
    return (getEJBTransport ());
} //end getDefaultTransport

private static EventTransport getEJBTransport () throws Exception {
    if (factoryHash == null) {
        factoryHash = new Hashtable ();
    }
    
    Object obj = factoryHash.get ("ejb");
    if (obj != null) {
        return ((mellano.ejbInfra.event.ejbtransport.EJBTransportDelegator)obj);
    }
    
    mellano.ejbInfra.event.ejbtransport.EJBTransportDelegator ejbTransportDelegator = new mellano.ejbInfra.event.ejbtransport.EJBTransportDelegator ();
    factoryHash.put ("ejb", ejbTransportDelegator);

    return (ejbTransportDelegator);
} //end getEJBTransport

private static EventTransport getJMSTransport () throws Exception {

    if (factoryHash == null) {
        factoryHash = new Hashtable ();
    }
    
    Object obj = factoryHash.get ("jms");
    if (obj != null) {
        return ((JMSTransport)obj);
    }
    
    JMSTransport jmsTransport = new JMSTransport ();
    factoryHash.put ("jms", jmsTransport);

    return (jmsTransport);
} //end getJMSTransport

} //end class EventTransportFactory
