/*
 * Remote view of the per-caller repository index, where Repository operations reach the caller's
 * own entry.
 */
package mellano.ejbInfra.repository.interfaces;

import mellano.ejbInfra.repository.Repository;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface RepositoryIndex extends EJBObject, Repository
{
	/**
	 * When create is false and the caller has no entry, the result is null.
	 */
	RepositoryEntry getEntry(boolean create) throws RemoteException;
	RepositoryEntry getLocalEntry(Object sessionId) throws RemoteException;
	void setRegistryURL(String registryURL) throws RemoteException;
	String getSessionId() throws RemoteException;
}
