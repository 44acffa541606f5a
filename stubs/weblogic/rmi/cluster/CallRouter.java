/*
 * Stand-in for WebLogic Server's weblogic.rmi.cluster.CallRouter, which no registry serves:
 * what a clustered stub asks for the servers a call on method m with params may go to
 * (null: route as usual).
 */
package weblogic.rmi.cluster;

import java.lang.reflect.Method;

public interface CallRouter {
	String[] getServerList(Method m, Object[] params);
}
