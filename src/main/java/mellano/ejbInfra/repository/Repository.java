package mellano.ejbInfra.repository;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * This interface defines the repository EJBs API.
 **/

public interface Repository extends Serializable
{
	/**
	 * This method stores the object 'data' into repository using key 'key'
	 * <p>
	 * note : keys must unique and type of <code>String </code>
	 * @param key The key
	 * @param data The data
	 **/
	void put(Object key, Object data) throws RemoteException;
	/**
	 * Retreives the object using key 'key'
	 * <p>
	 * note : the key must unique and type of <code>String </code>
	 * @param key The key
	 * @return The object
	 **/
	Object get(Object key) throws RemoteException;
	/**
	 * Remove the object from the repository using key 'key'
	 * <p>
	 * note : the key must unique 
	 * @param key The key
	 **/
	Object remove(Object key) throws RemoteException;
	/**
	 * Removes all objects from the repository
	 */
	void clear() throws RemoteException;
	
	/**
	 * Fetches 'ALL' metadatas at a time from the repository
	 * @return Hashtable contains all metadatas from the repository
	 */
	Hashtable getAll() throws RemoteException;
}
