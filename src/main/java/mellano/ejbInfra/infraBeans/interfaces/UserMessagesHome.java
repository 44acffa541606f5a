/*
 * Home interface whose create method gives a client a UserMessages remote object.
 */
package mellano.ejbInfra.infraBeans.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface UserMessagesHome extends EJBHome
{ UserMessages create() throws RemoteException, CreateException;
}
