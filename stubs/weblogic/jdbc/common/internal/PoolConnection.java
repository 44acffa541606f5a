/*
 * Part of the stand-in for WebLogic Server's JDBC connection pools (weblogic.jdbc), which no
 * registry serves: the connection a pool driver hands out. It passes every call to the pooled
 * physical connection (conn.jconn) and gives that back to the pool on close().
 */
package weblogic.jdbc.common.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

public class PoolConnection implements InvocationHandler {
	/** the pooled connection while reserved, null once closed */
	public ConnectionEnv conn;

	/** reserves a connection of the named pool, handed out as the given Connection interface */
	public static Connection reserve(String poolName, Class type) throws SQLException {
		PoolConnection pc = new PoolConnection();
		pc.conn = ConnectionEnv.reserve(poolName);
		return (Connection)Proxy.newProxyInstance(PoolConnection.class.getClassLoader(), new Class[] {type}, pc);
	}

	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		String name = m.getName();
		if (m.getDeclaringClass() == Object.class) {
			if (name.equals("equals")) {
				return Boolean.valueOf(proxy == args[0]);
			}
			return m.invoke(this, args);
		}
		if (name.equals("isClosed")) {
			return Boolean.valueOf(conn == null);
		}
		if (name.equals("close")) {
			ConnectionEnv env = conn;
			conn = null;
			if (env != null) {
				env.release();
			}
			return null;
		}
		if (conn == null) {
			throw new SQLException("Connection is closed");
		}
		try {
			return m.invoke(conn.jconn, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}
}
