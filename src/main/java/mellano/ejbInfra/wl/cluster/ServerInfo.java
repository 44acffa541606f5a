/*
 * Remote EJB view with one method returning the serving server's name.
 */
package mellano.ejbInfra.wl.cluster;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface ServerInfo extends EJBObject {
   String getServerName() throws RemoteException;

}
