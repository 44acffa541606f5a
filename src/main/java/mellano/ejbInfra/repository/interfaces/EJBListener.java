/*
 * Callbacks for each EJB lifecycle step of a bean; it is Serializable so a listener can be passed
 * to the remote create call on RepositoryEntryHome.
 */
package mellano.ejbInfra.repository.interfaces;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EnterpriseBean;

public interface EJBListener extends Serializable
{
	void onEjbActivate(EnterpriseBean ejb) throws RemoteException;
	void onEjbPassivate(EnterpriseBean ejb) throws RemoteException;
	void onEjbLoad(EnterpriseBean ejb) throws RemoteException;
	void onEjbStore(EnterpriseBean ejb) throws RemoteException;
	void onEjbRemove(EnterpriseBean ejb) throws RemoteException;
}
