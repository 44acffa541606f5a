package mellano.ejbInfra.wl.cluster;

import mellano.enjutil.session.SessionListener;

import java.util.Hashtable;

import javax.naming.Context;

public abstract class AbstractSessionInfo implements SessionListener, SessionInfo {
  /** home interface to the server name lookup bean on each server */
  private ServerInfoHome home = null;

  /**
   * Hashtable of user session->server name, used to route calls to the initial server on which
   * the session started.
   */
  private static Hashtable sessionServers = new Hashtable();

  /**
   * Creates a new instance and registers it with the call router.
   */
  public AbstractSessionInfo()  {
      SessionCallRouter.setSessionInfo(this);
  }

  /**
   * Called when a user session starts.
   */
  public void startSession(Object session) throws Exception {
    String serverName = getServerName();
    if (serverName != null)
      sessionServers.put(session, serverName);
  }

   /**
   * Called when a user session starts.
   */
  public void startSession() throws Exception {
      startSession(getCurrentSession());
  }


  /**
   * Called when a user session finishes.
   */
   public void endSession(Object session) throws Exception {
    if (sessionServers != null)
      sessionServers.remove(session);
  }

  public void endSession() throws Exception {
      endSession(getCurrentSession());
  }

  /**
   * Returns the name of the server on which the user session started.
   */
  public Object getSessionServer() throws Exception {
    Object session = getCurrentSession();
    if (session == null)
      return null;

    return sessionServers.get(session);
  }

  /**
   * Returns the name of the server on which this client is running.
   */
  protected String getServerName() throws Exception {
    if (home == null) {
      // On the first call, lookup the ServerInfoHome interface
      Context context = getContext();
      home = (ServerInfoHome)context.lookup("mellanoBeans.ServerInfoHome");
    }

    ServerInfo serverInfo = home.create();
    return serverInfo.getServerName();
  }

  protected Object getCurrentSession() throws Exception {
      return Thread.currentThread();
  }

  protected abstract Context getContext() throws Exception;

}
