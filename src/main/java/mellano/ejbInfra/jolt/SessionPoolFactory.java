package mellano.ejbInfra.jolt;

import bea.jolt.pool.SessionPool;
import bea.jolt.pool.SessionPoolManager;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SessionPoolFactory {

  private static final String POOLMANAGER_NAME = "bea.jolt.pool.SessionPoolManager";

  /*****************************************************************************
   * public  members                                                           *
   ****************************************************************************/

	/**
	 * Factory method that returns an instance of the SessionPool singleton.
	 * @param poolName The name of the pool to get.
	 * @return The SessionPool instance associated with the specified
	 * name, if the pool has already been created; will return null if
	 * no pool with the specified name has been created.
	 */
  public static SessionPool getSessionPool(String poolName) {
    SessionPool sp = null;

    // Attempt to get the Pool Manager through its static field
    try {
      // Linking against a library without this static field throws NoSuchFieldError, which sends
      // the lookup to JNDI instead.
      sp = SessionPoolManager.poolmgr.getSessionPool(poolName);
    }
    catch (NoSuchFieldError ex) {
      // Field not available - use JNDI instead
      try {
        InitialContext ic = new InitialContext();
        // The manager is bound in JNDI under its class name.
        SessionPoolManager pm = (SessionPoolManager)ic.lookup(POOLMANAGER_NAME);
        sp = pm.getSessionPool(poolName);
      }
      catch (NamingException e)   { e.printStackTrace(); }
    }

    // Null when the pool does not exist or the JNDI lookup failed.
    return sp;
    
	}
	
}
