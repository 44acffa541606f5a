package mellano.ejbInfra.repository;

import mellano.ejbInfra.repository.interfaces.EJBDefaultListener;
import mellano.ejbInfra.repository.interfaces.EJBListener;
import mellano.ejbInfra.repository.interfaces.RepositoryEntry;
import mellano.ejbInfra.repository.interfaces.RepositoryEntryBean;
import mellano.ejbInfra.repository.interfaces.RepositoryEntryHome;
import mellano.ejbInfra.repository.interfaces.RepositoryIndex;
import mellano.ejbInfra.repository.interfaces.RepositoryIndexHome;
import mellano.ejbInfra.util.Log;

import java.rmi.RemoteException;

import javax.ejb.EnterpriseBean;
import javax.ejb.Handle;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * A factory for getting a repository implemented using EJBs.
 * This implementation uses two EJB types : the repository index and the repository entry.
 * <p>
 * In non-cluster mode this class uses only the index bean to obtain the repository entry
 * object.
 **/

public class RepositoryFactoryEJB implements RepositoryFactory
{
    protected static final String PROP_IS_CLUSTER = "mellano.repository.isCluster";
    protected static final boolean IS_CLUSTER = Boolean.getBoolean(PROP_IS_CLUSTER);
	/**
	 * Repository JNDI path
	 */
	public static final String[] JNDI_PATH = {"mellanoBeans", "repository"};

	private static Context context = null; 
	private static RepositoryIndex index = null;
	private static EJBListener listener = new MyEJBListener();

	/**
	 * Sets the JNDI context for the repository. Invoked from the RepositoryManager.
	 * @param context The Context
	 */
	public void setContext(Context context) throws Exception
	{
		//Only if this different from existing - reset (all cached objects)
		if(context == null)
		{
			if(RepositoryFactoryEJB.context == null)
			{
				return;
			}
		}
		else if(context.equals(RepositoryFactoryEJB.context))
		{
			return;
		}
		RepositoryFactoryEJB.context = context; 
		index = null;
	}

	/**
	 * Obtains the context for the repository. In cluster mode this method is invoked for each call of getRepository().
	 * @return The context set by setContext, or a new initial context
	 */
	protected Context getContext() throws Exception
	{
		Context ic = context;
		if(ic == null)
		{
			ic = new InitialContext();
		}
		return ic;
	}

	public Repository getRepository() throws Exception
	{
		//In cluster the entry is looked up on each call instead of using the cached index
		if(IS_CLUSTER)
		{
			return getClusterableRepository();
		}
		RepositoryIndex i = index;
		if (i == null)
		{
			Context ctx = getContext();
			Object objref = ctx.lookup(RepositoryIndexHome.HOME_NAME);
			RepositoryIndexHome home =	(RepositoryIndexHome) objref;
			i = home.create();
			index = i;
		}
		return i.getEntry(true);
	}
	
	private Repository getClusterableRepository() throws Exception
	{
		Context ic = getContext();
		
		RepositoryEntry entry = null;
		RepositoryIndex i = index;
		if (i == null)
		{
			Object objref = ic.lookup(RepositoryIndexHome.HOME_NAME);
			RepositoryIndexHome home = (RepositoryIndexHome) objref;
			i = home.create();
		}
		index = i;
		String sessionId = i.getSessionId();
		
		//The entry object can still be valid in the EJB space. So we will reuse the same instance.
		String subcontext = JNDI_PATH[0] + '.' + JNDI_PATH[1];
		String jndiName = subcontext + '.' + encode(sessionId);
		try
		{
			Handle h = (Handle)ic.lookup(jndiName);  
			entry = (RepositoryEntry)h.getEJBObject();
		} 
		catch (NameNotFoundException nnfe) 
		{
			//Nothing to do
		}
		if(entry == null)
		{
			Object obj = ic.lookup(RepositoryEntryHome.HOME_NAME);
			RepositoryEntryHome home = (RepositoryEntryHome) obj; 
			entry = home.create(sessionId, listener);
			try
			{
				ic.rebind(jndiName, entry.getHandle());
			} 
			catch (NamingException ne)
			{
				try
				{
					ic.createSubcontext(subcontext);
				} 
				catch (NameAlreadyBoundException nabe)
				{
					//Nothing to do
				}
				ic.rebind(jndiName, entry.getHandle());
			}
		}
		return entry;
	}
	
	// Encodes each character's low byte as two lowercase hex digits
	private static String encode(String s)
	{
		int b;
		int l = s.length();
		int x = 0;
		char[] chars = new char[l<<1]; 
		for(int i = 0; i < l; ++i)
		{
			char ch = s.charAt(i);
			b = (ch >> 4) & 0xF;
			chars[x++] = (char)((b < 10) ? ('0' + b) : ('a' + b - 10));
			b = ch & 0xF;
			chars[x++] = (char)((b < 10) ? ('0' + b) : ('a' + b - 10));
		}
		return new String(chars);
	}
	
	
	private static class MyEJBListener extends EJBDefaultListener
	{
		public void onEjbRemove(EnterpriseBean ejb) throws RemoteException
		{
			try
			{
				InitialContext ic = new InitialContext();
				try
				{
					RepositoryEntryBean re = (RepositoryEntryBean)ejb;
					String id = String.valueOf(re.getId());
					String jndiName = JNDI_PATH[0] + '.' + JNDI_PATH[1] + '.' + encode(id);
					ic.unbind(jndiName);
				} 
				finally
				{
					ic.close();
				}
			} 
			catch(Throwable e)
			{
				Log.ERROR(null, "Failed to remove Repository entry from JNDI", e);
			}
		}
	}
}
