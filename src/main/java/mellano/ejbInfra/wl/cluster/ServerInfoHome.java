/*
 * EJB home whose create call returns a new ServerInfo remote reference.
 */
package mellano.ejbInfra.wl.cluster;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ServerInfoHome extends EJBHome {
  ServerInfo create() throws CreateException, RemoteException;
}
