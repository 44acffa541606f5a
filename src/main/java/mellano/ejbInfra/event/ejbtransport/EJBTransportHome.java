/*
 * Home interface; create returns the EJBTransport remote view or fails with CreateException.
 */
package mellano.ejbInfra.event.ejbtransport;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EJBTransportHome extends EJBHome {
    public EJBTransport create () throws CreateException, RemoteException;
}
