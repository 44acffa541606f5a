package mellano.ejbInfra.wl.cluster;

import java.lang.reflect.Method;

/**
 * CallRouter implementation that routes the call to the current user session's user on the same
 * server that that user's session was originally started on.
 */

class CallRouterImpl {
  /** the EnjFramework trace section for this class */
  public static final String TRACE_LEVEL = "MellanoCluster";

  /** true if we've obtained the local server name */
  private static boolean initialized = false;

  /** name of the server on which this call router is running */
  private static String serverName = null;

  /**
   * pointer to the SessionInfo instance if avaialable, so we can use it
   * to find this client's session info.
   */
  private static SessionInfo sessionInfo = null;


  /**
   * Returns the SessionInfo instance for session info lookups.
   */
  public static SessionInfo getSessionInfo() {
    return sessionInfo;
  }

  /**
   * Sets the SessionInfo instance for session info lookups.
   */
  public static void setSessionInfo(SessionInfo s)  {
    sessionInfo = s;
  }

  /**
   * Returns a list of servers the stub should route the message to.
   */
  public String[] getServerList(Method m, Object[] parms)  {
    String server = null;

    try {
      if (sessionInfo != null) {
         server = (String)sessionInfo.getSessionServer();
      } else {
	if (!initialized)  {
	  serverName = ServerInfoBean.getLocalServerName();
	  initialized = true;
	}
	server = serverName;
      }
    } catch (Throwable ex) {
        ex.printStackTrace();
        // abort trying to get server name if there was an error
      }
    if (server != null) {
      String[] s = new String[1];
      s[0] = server;
      return s;
    }

    return null;  // no server, do normal JDK routing
  }
}
