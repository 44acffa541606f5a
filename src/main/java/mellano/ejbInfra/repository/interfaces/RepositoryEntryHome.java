/*
 * Creates repository entries keyed by an id; RepositoryIndexBean looks this home up under
 * HOME_NAME and passes a listener that handles removal.
 */
package mellano.ejbInfra.repository.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RepositoryEntryHome extends EJBHome
{
	public static final String HOME_NAME = "mellanoBeans.RepositoryEntryHome";

	RepositoryEntry create(Object id) throws RemoteException, CreateException;
	RepositoryEntry create(Object id, EJBListener listener) throws RemoteException, CreateException;
}
