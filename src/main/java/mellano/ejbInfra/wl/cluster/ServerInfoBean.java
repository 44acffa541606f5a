package mellano.ejbInfra.wl.cluster;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import weblogic.cluster.ClusterMemberInfo;
import weblogic.cluster.ClusterService;

/**
 * Stateless session bean that returns the server name the EJB is running on.
 */

public class ServerInfoBean implements SessionBean {
  /** The local session context. */
  private SessionContext sessionContext;

  /** true if the server name has already been looked up and cached */
  private static boolean initialized = false;

  private static String serverName = null;

  /** true if the ClusterService class is available */
  private static boolean useClusterService;

  static {
    try {
      // Catching Throwable means that a missing class or a linkage error both select the property
      // fallback.
      Class.forName("weblogic.cluster.ClusterService");
      useClusterService = true;
    } catch (Throwable e) { useClusterService = false;}
  }

  public ServerInfoBean() {}

  public void ejbCreate() throws CreateException {}
  public void ejbRemove () {}
  public void ejbActivate () {}
  public void ejbPassivate () {}
  public void setSessionContext (final SessionContext cntx) {
    sessionContext = cntx;
  }

  /**
   * Returns the name of the local server, taken from the cluster service if available,
   * otherwise from the "weblogic.system.name" property (default "myserver").
   */
  public static String getLocalServerName()  {
    // This local hides the static cache field, so this method never reads or writes the cache.
    String serverName = null;

    if (useClusterService) {
    ClusterService cs = ClusterService.getClusterService();
    if (cs != null) {
      ClusterMemberInfo cm = cs.getLocalMember();
      if (cm != null)
     	serverName = cm.serverName();
     }
   }
   // This covers no cluster service, no local member, or a member with a null name.
   if (serverName == null)
     serverName = System.getProperty("weblogic.system.name","myserver");

    return serverName;
  }

  /**
   * Returns the name of the server this component is running on.
   */
  public String getServerName() {
    // The cache is static and shared by all instances, so one lookup normally serves every call.
    if (!initialized) {
      serverName = getLocalServerName();
      initialized = true;
    }

    return serverName;
  }

}
