/*
 * Stand-in for WebLogic Server's weblogic.cluster.ClusterMemberInfo, which no registry serves:
 * what the cluster knows of one of its servers, here only its name.
 */
package weblogic.cluster;

public class ClusterMemberInfo {
	private String serverName;

	ClusterMemberInfo(String serverName) {
		this.serverName = serverName;
	}

	public String serverName() {
		return serverName;
	}
}
