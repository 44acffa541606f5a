package mellano.ejbInfra.dl;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * This is the default implementation for obtaining a database Connection.
 * It gets a connection from Initial Context.
 */
public class DefaultConnectionGetter implements ConnectionGetter
{
	private static final String JDBC_CONTEXT = "java:comp/env/jdbc/";
	
	/**
	 * Obtain a Connection from the Initial Context according to the specified entity name.
	 * @param name The name of the entity is same as the jdbc name
	 */
	private Connection getConnection(String name) throws SQLException {
		try {
			InitialContext ic = new InitialContext();
			try {
				DataSource ds = (DataSource)ic.lookup(JDBC_CONTEXT+name);
				return ds.getConnection();
			}
			finally {
				// Only the naming context is closed here; the caller owns the returned connection
				// and must close it.
				ic.close();
			}
	    } 
	    catch (NamingException mye) {
	        mye.printStackTrace();
	        // Naming failures reach callers as SQLException, carrying only the message.
	        throw new SQLException(mye.getMessage());
	    }
	}
	
	/**
	 * Obtain a read only connection from Initial Context according to the specified entity name.
	 * @param name The name of the entity is same as the jdbc name
	 */
	public Connection getReadConnection(String name) throws SQLException {
		// Read connections use the entity name unchanged, e.g. "java:comp/env/jdbc/Order".
		return getConnection(name);
	}
	
	/**
	 * Obtain a modifiable connection from Initial Context according to the specified entity name.
	 * @param name The name of the entity is same as the jdbc name
	 */
	public Connection getUpdateConnection(String name) throws SQLException {
		// Update connections use a separate JNDI name with "TX" appended; for entity "Order" the
		// lookup is "java:comp/env/jdbc/OrderTX".
		return getConnection(name+"TX");
	}
}
