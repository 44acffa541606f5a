/*
 * Part of the stand-in for WebLogic Server's JDBC connection pools (weblogic.jdbc), which no
 * registry serves: the pools and their physical connections. The pool <name> opens connections
 * on the JDBC URL that system property "weblogic.jdbc.connectionPool.<name>" names (H2, a
 * jdbc:mellano: URL, ...) and keeps each one given back for the next caller.
 */
package weblogic.jdbc.common.internal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class ConnectionEnv {
	/** pool name -> Vector of the pool's free connections */
	private static Hashtable pools = new Hashtable();

	/** the physical connection */
	public Connection jconn;
	private Vector pool;

	private ConnectionEnv(Vector pool, Connection jconn) {
		this.pool = pool;
		this.jconn = jconn;
	}

	/** takes a free connection of the named pool, or opens a new one when none is free */
	public static ConnectionEnv reserve(String poolName) throws SQLException {
		Vector pool;
		synchronized (pools) {
			pool = (Vector)pools.get(poolName);
			if (pool == null) {
				pool = new Vector();
				pools.put(poolName, pool);
			}
		}
		synchronized (pool) {
			if (pool.size() > 0) {
				ConnectionEnv env = (ConnectionEnv)pool.lastElement();
				pool.removeElementAt(pool.size() - 1);
				return env;
			}
		}
		String url = System.getProperty("weblogic.jdbc.connectionPool." + poolName);
		if (url == null) {
			throw new SQLException("No connection pool named " + poolName);
		}
		return new ConnectionEnv(pool, DriverManager.getConnection(url));
	}

	/** gives the connection back to its pool, rolling back work left uncommitted */
	public void release() throws SQLException {
		if (!jconn.getAutoCommit()) {
			jconn.rollback();
			jconn.setAutoCommit(true);
		}
		pool.addElement(this);
	}
}
