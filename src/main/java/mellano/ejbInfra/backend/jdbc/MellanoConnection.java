/*
 * Adapts java.sql.Connection onto a BackendConnection that open() creates by reflection, so open()
 * must run before any other call, since the field stays null until then. Callable statements wrap
 * a backend procedure built from a class name, plain statements carry no procedure, and the
 * transaction methods forward to the backend's getTransaction, commitTransaction and
 * rollbackTransaction. Each backend failure, checked or runtime, is caught and rethrown as
 * MellanoSQLException with the cause attached. Features the backend lacks throw
 * SQLFeatureNotSupportedException through notSupported.
 */
package mellano.ejbInfra.backend.jdbc;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.exceptions.MellanoSQLException;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A JDBC connection over a backend connection (jolt, sql, wtc ...).
 * Opened by the MellanoDriver; a callable statement runs one backend procedure,
 * named by its class name in prepareCall().
 */
public class MellanoConnection implements Connection {

	/** The backend connection all the calls go to */
	private BackendConnection backendConnection = null;

	/** Is every call committed on its own */
	private boolean autoCommit = true;

	/**
	 * Creates the backend connection of class "backEndConnectionClass" and opens it with the properties.
	 */
	public void open(Properties props) throws SQLException {
		// A missing property gives a null name, on which Class.forName throws
		// NullPointerException; that, an unknown class, a failed construction, a class that is not
		// a BackendConnection and a failed open all end in the same MellanoSQLException below.
		String className = props.getProperty("backEndConnectionClass");
		try {
			backendConnection = (BackendConnection) Class.forName(className).newInstance();
			// The field is assigned before open() runs, so when open fails the connection still
			// holds the backend object and isClosed reports whatever that object says.
			backendConnection.open(props);
		} catch (Exception e) {
			throw new MellanoSQLException("Failed opening backend connection " + className + ": " + e.getMessage(), e);
		}
	}

	/**
	 * @return the backend connection this connection works with
	 */
	public BackendConnection getBackendConnection() {
		return backendConnection;
	}

	/**
	 * @param procedureClassName the class name of the backend procedure to call
	 * @see java.sql.Connection#prepareCall(String)
	 */
	public CallableStatement prepareCall(String procedureClassName) throws SQLException {
		try {
			// The name is resolved to a Class here and handed to the backend, which builds the
			// procedure; an unknown class, a failing createProcedure or a call before open() (a
			// NullPointerException inside the try) all become a MellanoSQLException.
			return new MellanoCallableStatement(this, backendConnection.createProcedure(Class.forName(procedureClassName)));
		} catch (Exception e) {
			throw new MellanoSQLException("Failed creating procedure " + procedureClassName + ": " + e.getMessage(), e);
		}
	}

	/**
	 * A statement whose execute(sql) tests the backend connection.
	 * @see java.sql.Connection#createStatement()
	 */
	public Statement createStatement() throws SQLException {
		// A null procedure is what sets this statement apart from the ones prepareCall builds.
		return new MellanoCallableStatement(this, null);
	}

	/**
	 * @see java.sql.Connection#getMetaData()
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		return new MellanoMetaData(this);
	}

	/**
	 * Leaving auto-commit starts a backend transaction; returning to it commits the transaction.
	 * @see java.sql.Connection#setAutoCommit(boolean)
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// The old mode is kept so that only a change from manual to auto commits; auto to auto
		// does nothing, while auto to manual and manual to manual both ask the backend for a
		// transaction.
		boolean wasAutoCommit = this.autoCommit;
		try {
			if (!autoCommit)
				backendConnection.getTransaction();
			else if (!wasAutoCommit)
				backendConnection.commitTransaction();
		} catch (Exception e) {
			throw new MellanoSQLException("Failed setting auto-commit " + autoCommit + ": " + e.getMessage(), e);
		}
		// Stored only after the backend call succeeded, so a failed switch leaves getAutoCommit
		// reporting the previous mode.
		this.autoCommit = autoCommit;
	}

	/**
	 * @see java.sql.Connection#getAutoCommit()
	 */
	public boolean getAutoCommit() throws SQLException {
		return autoCommit;
	}

	/**
	 * @see java.sql.Connection#commit()
	 */
	public void commit() throws SQLException {
		try {
			// Forwarded whatever the auto-commit mode is; this class keeps no record of whether a
			// transaction is open.
			backendConnection.commitTransaction();
		} catch (Exception e) {
			throw new MellanoSQLException("Failed commiting backend transaction: " + e.getMessage(), e);
		}
	}

	/**
	 * @see java.sql.Connection#rollback()
	 */
	public void rollback() throws SQLException {
		try {
			// Like commit, forwarded without checking the auto-commit mode.
			backendConnection.rollbackTransaction();
		} catch (Exception e) {
			throw new MellanoSQLException("Failed rolling back backend transaction: " + e.getMessage(), e);
		}
	}

	/**
	 * @see java.sql.Connection#close()
	 */
	public void close() throws SQLException {
		try {
			// The field is not cleared, so isClosed afterwards depends on the backend's own
			// isClosed.
			backendConnection.close();
		} catch (Exception e) {
			throw new MellanoSQLException("Failed closing backend connection: " + e.getMessage(), e);
		}
	}

	/**
	 * @see java.sql.Connection#isClosed()
	 */
	public boolean isClosed() throws SQLException {
		try {
			// Null means open() never assigned a backend, and that counts as closed.
			return backendConnection == null || backendConnection.isClosed();
		} catch (Exception e) {
			throw new MellanoSQLException("Failed checking backend connection: " + e.getMessage(), e);
		}
	}

	/**
	 * A connection that is open is valid (a container's pool asks before handing it out).
	 * @see java.sql.Connection#isValid(int)
	 */
	public boolean isValid(int timeout) throws SQLException {
		// The timeout is ignored; the answer comes straight from isClosed, which can itself throw
		// MellanoSQLException.
		return !isClosed();
	}

	/**
	 * A backend connection is never read-only.
	 * @see java.sql.Connection#isReadOnly()
	 */
	public boolean isReadOnly() throws SQLException {
		return false;
	}

	/**
	 * A backend connection gives no warnings.
	 * @see java.sql.Connection#clearWarnings()
	 */
	public void clearWarnings() throws SQLException {
	}

	/**
	 * A backend connection gives no warnings.
	 * @see java.sql.Connection#getWarnings()
	 */
	public SQLWarning getWarnings() throws SQLException {
		// Null is the JDBC answer for no warnings.
		return null;
	}

	/** The exception of the methods a backend connection does not support. */
	static SQLException notSupported(String method) {
		// Returned rather than thrown so each stub below can write throw notSupported(...); the
		// SQLException subclass lets callers tell a missing feature from a backend failure.
		return new SQLFeatureNotSupportedException("method " + method + " is not supported");
	}

	// java.sql.Connection methods a backend connection does not support

	public PreparedStatement prepareStatement(String sql) throws SQLException { throw notSupported("prepareStatement"); }
	public String nativeSQL(String sql) throws SQLException { throw notSupported("nativeSQL"); }
	public void setReadOnly(boolean readOnly) throws SQLException { throw notSupported("setReadOnly"); }
	public void setCatalog(String catalog) throws SQLException { throw notSupported("setCatalog"); }
	public String getCatalog() throws SQLException { throw notSupported("getCatalog"); }
	public void setTransactionIsolation(int level) throws SQLException { throw notSupported("setTransactionIsolation"); }
	public int getTransactionIsolation() throws SQLException { throw notSupported("getTransactionIsolation"); }
	public Statement createStatement(int type, int concurrency) throws SQLException { throw notSupported("createStatement"); }
	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException { throw notSupported("prepareStatement"); }
	public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException { throw notSupported("prepareCall"); }
	public Map getTypeMap() throws SQLException { throw notSupported("getTypeMap"); }
	public void setTypeMap(Map map) throws SQLException { throw notSupported("setTypeMap"); }

	// java.sql.Connection methods added by JDBC 3.0 and later

	public void setHoldability(int holdability) throws SQLException { throw notSupported("setHoldability"); }
	public int getHoldability() throws SQLException { throw notSupported("getHoldability"); }
	public Savepoint setSavepoint() throws SQLException { throw notSupported("setSavepoint"); }
	public Savepoint setSavepoint(String name) throws SQLException { throw notSupported("setSavepoint"); }
	public void rollback(Savepoint savepoint) throws SQLException { throw notSupported("rollback"); }
	public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw notSupported("releaseSavepoint"); }
	public Statement createStatement(int type, int concurrency, int holdability) throws SQLException { throw notSupported("createStatement"); }
	public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException { throw notSupported("prepareStatement"); }
	public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException { throw notSupported("prepareCall"); }
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw notSupported("prepareStatement"); }
	public PreparedStatement prepareStatement(String sql, int columnIndexes[]) throws SQLException { throw notSupported("prepareStatement"); }
	public PreparedStatement prepareStatement(String sql, String columnNames[]) throws SQLException { throw notSupported("prepareStatement"); }
	public Clob createClob() throws SQLException { throw notSupported("createClob"); }
	public Blob createBlob() throws SQLException { throw notSupported("createBlob"); }
	public NClob createNClob() throws SQLException { throw notSupported("createNClob"); }
	public SQLXML createSQLXML() throws SQLException { throw notSupported("createSQLXML"); }
	/**
	 * The signature allows only SQLClientInfoException, so the two client-info setters cannot use
	 * notSupported.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public String getClientInfo(String name) throws SQLException { throw notSupported("getClientInfo"); }
	public Properties getClientInfo() throws SQLException { throw notSupported("getClientInfo"); }
	public Array createArrayOf(String typeName, Object elements[]) throws SQLException { throw notSupported("createArrayOf"); }
	public Struct createStruct(String typeName, Object attributes[]) throws SQLException { throw notSupported("createStruct"); }
	public void setSchema(String schema) throws SQLException { throw notSupported("setSchema"); }
	public String getSchema() throws SQLException { throw notSupported("getSchema"); }
	public void abort(Executor executor) throws SQLException { throw notSupported("abort"); }
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw notSupported("setNetworkTimeout"); }
	public int getNetworkTimeout() throws SQLException { throw notSupported("getNetworkTimeout"); }
	public Object unwrap(Class iface) throws SQLException { throw notSupported("unwrap"); }
	/**
	 * Answers false for every interface, which matches unwrap above always throwing.
	 */
	public boolean isWrapperFor(Class iface) throws SQLException { return false; }
}
