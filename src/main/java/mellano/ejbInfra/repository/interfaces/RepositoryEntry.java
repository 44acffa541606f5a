/*
 * Remote repository bean that also exposes its id, which RepositoryIndexBean treats as a session
 * key.
 */
package mellano.ejbInfra.repository.interfaces;

import mellano.ejbInfra.repository.Repository;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface RepositoryEntry extends EJBObject, Repository
{
	Object getId() throws RemoteException;
}
