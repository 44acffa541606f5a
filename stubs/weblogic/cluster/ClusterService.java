/*
 * Stand-in for WebLogic Server's weblogic.cluster.ClusterService, which no registry serves:
 * a cluster of the single local server, named by the system property "weblogic.system.name"
 * (default "myserver").
 */
package weblogic.cluster;

public class ClusterService {
	private static ClusterService clusterService = new ClusterService();

	public static ClusterService getClusterService() {
		return clusterService;
	}

	public ClusterMemberInfo getLocalMember() {
		return new ClusterMemberInfo(System.getProperty("weblogic.system.name", "myserver"));
	}
}
