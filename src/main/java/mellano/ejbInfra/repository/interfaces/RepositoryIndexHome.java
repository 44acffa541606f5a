/*
 * Home for the index session bean; create takes no arguments because the bean keys entries by
 * caller principal.
 */
package mellano.ejbInfra.repository.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RepositoryIndexHome extends EJBHome
{
	public static final String HOME_NAME = "mellanoBeans.RepositoryIndexHome";

	RepositoryIndex create() throws RemoteException, CreateException;
}
