/*
 * Stand-in for BEA Jolt's bea.jolt.pool.SessionPoolManager: the named session pools of the
 * JVM, reached through the static poolmgr. createSessionPool is how the stand-in's caller
 * (in place of the server's pool configuration) makes one.
 */
package bea.jolt.pool;

import java.util.Hashtable;

public class SessionPoolManager
{
   public static final SessionPoolManager poolmgr = new SessionPoolManager();

   private Hashtable pools = new Hashtable();

   /** Create a pool of sessions to the domain at an address (//host:port). */
   public SessionPool createSessionPool(String poolName, String address)
   {
      SessionPool pool = new SessionPool(address);
      pools.put(poolName, pool);
      return pool;
   }

   public SessionPool getSessionPool(String poolName)
   {
      return (SessionPool)pools.get(poolName);
   }
}
