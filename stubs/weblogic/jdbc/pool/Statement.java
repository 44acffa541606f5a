/*
 * Stand-in for WebLogic Server's weblogic.jdbc.pool.Statement, which no registry serves. The code
 * JdbcPoolAdaptor generates reaches the physical connection of a pooled statement through
 * cc.conn.jconn; this stand-in's pool connections hand out the database's own statements
 * (whose getConnection() is that physical connection), so none of these is made.
 */
package weblogic.jdbc.pool;

import weblogic.jdbc.common.internal.PoolConnection;

public class Statement {
	/** the pool connection the statement was made on */
	public PoolConnection cc;
}
