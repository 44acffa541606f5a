/*
 * No-op implementation of every EJBListener callback, so a subclass overrides only the events it
 * needs, as RepositoryIndexBean does for entry removal.
 */
package mellano.ejbInfra.repository.interfaces;

import java.rmi.RemoteException;

import javax.ejb.EnterpriseBean;

public class EJBDefaultListener implements EJBListener
{
    public void onEjbActivate(EnterpriseBean ejb) throws RemoteException
	{
	}
	
	public void onEjbPassivate(EnterpriseBean ejb) throws RemoteException
	{
	}
	
	public void onEjbLoad(EnterpriseBean ejb) throws RemoteException
	{
	}
	
	public void onEjbStore(EnterpriseBean ejb) throws RemoteException
	{
	}
	
	public void onEjbRemove(EnterpriseBean ejb) throws RemoteException
	{
	}
}
