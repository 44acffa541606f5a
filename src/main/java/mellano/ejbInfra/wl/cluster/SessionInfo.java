package mellano.ejbInfra.wl.cluster;

public interface SessionInfo {
  /**
  * Returns the name of the server on which the currently executing 
  * thread's user session started.
  * @return the name of the server in the cluster, or
  * null if there is no server.
  */
  Object getSessionServer() throws Exception;

}
