package mellano.ejbInfra.repository.interfaces;

import mellano.ejbInfra.repository.Repository;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The repository entry session bean implementation.
 */
public class RepositoryEntryBean implements SessionBean, Repository
{
	/**
	 * The storage
	 */
	private Hashtable storage = new Hashtable();
	private EJBListener listener = null;
	private Object id = null;

	public void setSessionContext(SessionContext sessionContext)
	{
	}

	public void ejbCreate(Object id, EJBListener listener) throws CreateException
	{
		this.id = id;
		this.listener = listener;
	}
	
	public void ejbCreate(Object id) throws CreateException
	{
		ejbCreate(id, null);
	}

	public void ejbRemove()
	{
		try
		{
			if(listener != null)
			{
				listener.onEjbRemove(this);
			}
		}
		catch(RemoteException e)
		{
			throw new EJBException(e);
		}
	}

	public void ejbActivate()
	{
	}

	public void ejbPassivate()
	{
	}
	
	public Object getId()
	{
		return id;
	}
	
	/**
	 * This method stores the object 'data' into repository using key 'key'
	 * <p>
	 * note : keys must unique and type of <code>String </code>
	 * @param key The key
	 * @param data The data
	 **/
	public void put(Object key, Object data) throws  RemoteException
	{
		storage.put(key, data);
	}

	/**
	 * Retreives the object using key 'key'
	 * <p>
	 * note : the key must unique and type of <code>String </code>
	 * @param key The key
	 * @return The object
	 **/
	public Object get(Object key) throws  RemoteException
	{
		return storage.get(key);
	}

	public Object remove(Object key) throws  RemoteException
	{
		return storage.remove(key);
	}

	/**
	 * Removes all objects from the repository
	 */
	public void clear() throws  RemoteException
	{
		storage.clear();
	}
	
	public Hashtable getAll() throws  RemoteException
	{
		return storage;
	}
}
