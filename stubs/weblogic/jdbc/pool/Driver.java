/*
 * Stand-in for WebLogic Server's weblogic.jdbc.pool.Driver, which no registry serves:
 * connect("jdbc:weblogic:pool:<name>", props) hands out a connection of the pool <name>
 * (see weblogic.jdbc.common.internal.ConnectionEnv for the setting behind each pool).
 * Loading the class registers it with DriverManager.
 */
package weblogic.jdbc.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import weblogic.jdbc.common.internal.PoolConnection;

public class Driver implements java.sql.Driver {
	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new RuntimeException(e.toString());
		}
	}

	private String prefix;
	private Class connectionType;

	public Driver() {
		this("jdbc:weblogic:pool:", Connection.class);
	}

	protected Driver(String prefix, Class connectionType) {
		this.prefix = prefix;
		this.connectionType = connectionType;
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		return PoolConnection.reserve(url.substring(prefix.length()), connectionType);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(prefix);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
