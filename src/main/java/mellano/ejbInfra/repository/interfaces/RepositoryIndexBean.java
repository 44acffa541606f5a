/*
 * Session bean that routes each Repository call to a RepositoryEntry bean owned by the caller,
 * keyed by the caller principal's name. Entries are cached in a static table shared by all
 * instances in the JVM. put creates an entry on first use through the entry home. get, remove,
 * clear and getAll only use an existing entry, and return null or do nothing when there is none. A
 * listener passed at creation drops the cached entry when that entry bean is removed.
 */
package mellano.ejbInfra.repository.interfaces;

import mellano.ejbInfra.repository.Repository;
import mellano.ejbInfra.repository.RepositoryManager;
import mellano.ejbInfra.util.Log;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.EnterpriseBean;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * The repository index session bean implementation.
 * Keeps the repository entries per caller session.
 */

public class RepositoryIndexBean implements SessionBean, Repository
{
	/**
	 * Repository JNDI path
	 */
	public static final String[] JNDI_PATH = RepositoryManager.JNDI_PATH;

	/**
	 * Trace category passed to Log.TRACE.
	 */
	public static final String TRACE_LEVEL = "MellanoRepository";

	private SessionContext context = null;
	
	/**
	 * A session context must be set before use: with a null session id, Hashtable throws
	 * NullPointerException, which getEntry wraps in a RemoteException.
	 */
	private static Hashtable localEntries = new Hashtable();
	
	/**
	 * Built on first creation and reused for every entry this instance creates.
	 */
	private EJBListener listener = null;

	public void setSessionContext(SessionContext sessionContext)
	{
		context = sessionContext; 
	}

	public void ejbCreate() throws CreateException
	{
	}

	public void ejbRemove()
	{
	}

	public void ejbActivate()
	{
	}

	public void ejbPassivate()
	{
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
		// Passes true, so a caller's first put creates the entry.
		RepositoryEntry entry = getEntry(true);
		if(entry != null)
		{
			entry.put(key, data);
		}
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
		Object result = null;
		// Passes false, so reads never create an entry and the result stays null when there is
		// none.
		RepositoryEntry entry = getEntry(false);
		if(entry != null)
		{
			result = entry.get(key);
		}
		return result;
	}
    
	public Object remove(Object key) throws  RemoteException
	{
		Object result = null;
		RepositoryEntry entry = getEntry(false);
		if(entry != null)
		{
			result = entry.remove(key);
		}
		return result;
	}

	/**
	 * Removes all objects from the repository
	 */
	public void clear() throws  RemoteException
	{
		RepositoryEntry entry = getEntry(false);
		if(entry != null)
		{
			entry.clear();
		}
	}
	
	public Hashtable getAll() throws  RemoteException
	{
		Hashtable result = null;
		RepositoryEntry entry = getEntry(false);
		if(entry != null)
		{
			result = entry.getAll();
		}
		return result;
	}
	
	/**
	 * Has no effect.
	 */
	public void setRegistryURL(String registryURL) throws RemoteException
	{
	}
    
	/**
	 * Returns the cached entry if there is one. Otherwise, only when create is true, it looks up
	 * the entry home by JNDI, creates an entry bound to the session id and caches it.
	 */
	public RepositoryEntry getEntry(boolean create) throws  RemoteException {
        try {
            String sessionId = getSessionId();
            // Builds a new exception only to log the current stack trace; nothing is thrown.
            Log.ERROR(sessionId, "RepositoryIndexBean.getEntry(" + create + ")",
            		new Exception("Trace exception"));
            RepositoryEntry entry = getLocalEntry(sessionId);
            if (entry != null){
		            Log.TRACE(sessionId, "Entry found in local container",
						TRACE_LEVEL);
            	return entry;
            }
            Context localContext = null;
            try {
				// Reached only when no cached entry exists; with create false, a null entry is
				// returned.
				if (entry == null && create) {
					localContext = new InitialContext();
					RepositoryEntryHome home = (RepositoryEntryHome) localContext
                    .lookup(RepositoryEntryHome.HOME_NAME);
					if (listener == null) {
						// When the container removes an entry, its id is used to drop it from the
						// cache; this works whether the callback receives the bean or its remote
						// view.
						listener = new EJBDefaultListener() {
							public void onEjbRemove(EnterpriseBean ejb) throws RemoteException {
								if (ejb instanceof RepositoryEntryBean){
									removeEntry(((RepositoryEntryBean)ejb).getId());
								} else if (ejb instanceof RepositoryEntry){
									removeEntry(((RepositoryEntry)ejb).getId());
								}
							}
						};
					}
					entry = home.create(sessionId, listener);
					// Cached under the same session id that removeEntry later uses as its key.
					localEntries.put(sessionId, entry);
					Log.TRACE(sessionId, "Repository entry created", TRACE_LEVEL);
				}
            } finally {
            	// The finally block closes the naming context even if the lookup or create fails.
            	if(localContext != null){
            		localContext.close();
            	}
            }
            return entry;
        } catch (RemoteException re) {
            // Rethrown as is, so remote failures are not wrapped a second time.
            throw re;
        } catch (Exception e) {
            throw new RemoteException("RepositoryEntry.getEntry() fail", e);
        }
    }

    public RepositoryEntry getLocalEntry(Object sessionId) throws  RemoteException {
        return (RepositoryEntry) localEntries.get(sessionId);
    }

	protected void removeEntry(Object sessionId) {
		// String.valueOf is used only for the log text; the cache is keyed by the original object.
		String sid = String.valueOf(sessionId);
		Log.TRACE(sid, "Removing Repository entry...", TRACE_LEVEL);
		localEntries.remove(sessionId);
	}

    public String getSessionId() {
        String id = null;
        if (context != null) {
            // The session id is the caller principal's name, so two sessions with the same
            // principal share one entry.
            id = context.getCallerPrincipal().getName();
        }
		return id;
	}

}
