/*
 * Answers database metadata for one MellanoConnection, extending EmptyMetaDataImpl. The connection
 * handed to the constructor is the only state, and getConnection gives it back unchanged. The JDBC
 * 3.0 and later methods declared here never answer: each throws whatever
 * MellanoConnection.notSupported builds for its own method name. Of the wrapper pair, unwrap
 * throws and isWrapperFor reports false.
 */
package mellano.ejbInfra.backend.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * The meta data of a MellanoConnection: it answers the connection it describes.
 */
public class MellanoMetaData extends EmptyMetaDataImpl {

	/** The connection described */
	private MellanoConnection connection = null;

	/**
	 * Keeps the reference as given and checks nothing, so a null connection would later be
	 * returned as null by getConnection.
	 */
	public MellanoMetaData(MellanoConnection connection) {
		this.connection = connection;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getConnection()
	 */
	public Connection getConnection() throws SQLException {
		// Returns the same object passed to the constructor, so statements made from it reach the
		// very connection this metadata describes.
		return connection;
	}

	// java.sql.DatabaseMetaData methods added by JDBC 3.0 and later

	public boolean supportsSavepoints() throws SQLException { throw MellanoConnection.notSupported("supportsSavepoints"); }
	/**
	 * Each method from here on passes its own name to MellanoConnection.notSupported and throws
	 * the result. A caller probing for a feature therefore gets an exception rather than a true or
	 * false answer, and must be ready to catch it.
	 */
	public boolean supportsNamedParameters() throws SQLException { throw MellanoConnection.notSupported("supportsNamedParameters"); }
	public boolean supportsMultipleOpenResults() throws SQLException { throw MellanoConnection.notSupported("supportsMultipleOpenResults"); }
	public boolean supportsGetGeneratedKeys() throws SQLException { throw MellanoConnection.notSupported("supportsGetGeneratedKeys"); }
	/**
	 * The catalog-browsing methods that return a ResultSet throw before looking at their
	 * arguments, so null or any pattern gives the same exception.
	 */
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw MellanoConnection.notSupported("getSuperTypes"); }
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw MellanoConnection.notSupported("getSuperTables"); }
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw MellanoConnection.notSupported("getAttributes"); }
	public boolean supportsResultSetHoldability(int holdability) throws SQLException { throw MellanoConnection.notSupported("supportsResultSetHoldability"); }
	/**
	 * Holdability, the version numbers and the SQL state type have no fallback value here: asking
	 * for any of them ends in the same exception as the feature checks.
	 */
	public int getResultSetHoldability() throws SQLException { throw MellanoConnection.notSupported("getResultSetHoldability"); }
	public int getDatabaseMajorVersion() throws SQLException { throw MellanoConnection.notSupported("getDatabaseMajorVersion"); }
	public int getDatabaseMinorVersion() throws SQLException { throw MellanoConnection.notSupported("getDatabaseMinorVersion"); }
	public int getJDBCMajorVersion() throws SQLException { throw MellanoConnection.notSupported("getJDBCMajorVersion"); }
	public int getJDBCMinorVersion() throws SQLException { throw MellanoConnection.notSupported("getJDBCMinorVersion"); }
	public int getSQLStateType() throws SQLException { throw MellanoConnection.notSupported("getSQLStateType"); }
	public boolean locatorsUpdateCopy() throws SQLException { throw MellanoConnection.notSupported("locatorsUpdateCopy"); }
	public boolean supportsStatementPooling() throws SQLException { throw MellanoConnection.notSupported("supportsStatementPooling"); }
	public RowIdLifetime getRowIdLifetime() throws SQLException { throw MellanoConnection.notSupported("getRowIdLifetime"); }
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { throw MellanoConnection.notSupported("getSchemas"); }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw MellanoConnection.notSupported("supportsStoredFunctionsUsingCallSyntax"); }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw MellanoConnection.notSupported("autoCommitFailureClosesAllResultSets"); }
	public ResultSet getClientInfoProperties() throws SQLException { throw MellanoConnection.notSupported("getClientInfoProperties"); }
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw MellanoConnection.notSupported("getFunctions"); }
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw MellanoConnection.notSupported("getFunctionColumns"); }
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw MellanoConnection.notSupported("getPseudoColumns"); }
	public boolean generatedKeyAlwaysReturned() throws SQLException { throw MellanoConnection.notSupported("generatedKeyAlwaysReturned"); }

	// java.sql.Wrapper methods

	public Object unwrap(Class iface) throws SQLException { throw MellanoConnection.notSupported("unwrap"); }
	/**
	 * Answers false for every class, including null, which agrees with unwrap throwing: callers
	 * that check isWrapperFor first never reach the unwrap exception.
	 */
	public boolean isWrapperFor(Class iface) throws SQLException { return false; }
}
