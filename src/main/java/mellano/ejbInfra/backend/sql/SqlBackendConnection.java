package mellano.ejbInfra.backend.sql;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.util.Log;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Wraps one JDBC connection and tracks every procedure created on it so close can close them. A
 * transaction is modelled only by switching auto-commit off.
 */
public class SqlBackendConnection implements BackendConnection {
    /**
     * Null until open and again after close, so createProcedure and close need open to have run
     * first.
     */
    private Vector procedures = null;
    private Connection con = null;
    private String sqlUrl = null;
    private SqlTransaction tx = null;

    private String testTable = null;
    private PreparedStatement statement = null;
    //CONSTRUCTOR

    public SqlBackendConnection() {}

    //IMPLEMENTED METHODS

    /** open the connection, according to the specified parameters.
     * @param params java.util.Properties
     * @exception Exception
     */
    public void open(Properties params) throws Exception {
        Driver driver;
        procedures = new Vector();
        String userName = params.getProperty("sqlUser");
        String password = params.getProperty("sqlPassword");
        String sqlDriverName = params.getProperty("sqlDriverName");
        sqlUrl = params.getProperty("sqlUrl");

        try {
            // The driver is instantiated by name and used directly, so it does not have to be
            // registered with DriverManager. Exceptions other than ClassNotFoundException pass
            // through unwrapped.
            driver = (Driver) Class.forName(sqlDriverName).newInstance();
        } catch (ClassNotFoundException ex) {
            throw new Exception("class:" + sqlDriverName +
                    " (for sql driver) not found."); //error msg
        }

        try {
            Properties props = new Properties();
            props.put("user",userName);
            props.put("password",password);
            con = driver.connect(sqlUrl,props);
        } catch (SQLException ex) {
            throw new Exception("cannot get a SQL connection for " + sqlUrl + ": " + ex.getMessage());
        }
        // With auto-commit on, every call commits on its own until getTransaction turns it off.
        con.setAutoCommit(true);
    }

    /** close the connection, along with any open procedures, transactions, etc.
     * This action closes the SQL connection.
     */
    public void close() throws Exception {
        Exception failure = null;
        // Keeps only the first procedure failure and goes on closing the rest. A failure closing
        // the connection is thrown instead of it.
        Enumeration procs = procedures.elements();
        while (procs.hasMoreElements()) {
            try {
                ((BackendProcedure) procs.nextElement()).close();
            } catch (Exception e) {
                if (failure == null) failure = new Exception("Failed closing backend procedure :" + e.getMessage());

            }
        }
        // Reusing this object needs a new open, which builds a fresh list.
        procedures = null;

        try {
            con.close();
        } catch (SQLException ex) {
            throw new Exception("Failed closing SQL connection for " + sqlUrl + ": " + ex.getMessage());
        }
        if (failure != null) throw failure; // the remaining procedures and the connection are closed first
    }

    /** is-closed */
    public boolean isClosed() throws Exception {
        // A null connection means open never succeeded.
        if (con == null)
            return true;

        return con.isClosed();
    }

    /** commit a non-atomic transaction at the backend SPE
     * @exception Exception
     */
    public void commitTransaction() throws Exception {
        // for auto commit transaction we do not need to commit
        if (tx == null)
            return;
        // Together with the check above, this makes commit a no-op unless getTransaction switched
        // auto-commit off.
        if (con.getAutoCommit())
            return;
        try {
            con.commit();
            con.setAutoCommit(true); // the transaction ended: calls are committed each until getTransaction
            tx = null;
        } catch (SQLException ex) {
            throw new Exception("Failed commiting SQL connection for " + sqlUrl + ": " + ex.getMessage());
        }
    }

    /** create a procedure at the BackendConnection's SPE
     * @param procClass java.lang.Class
     * @exception Exception
     */
    public BackendProcedure createProcedure(Class procClass) throws Exception {
        SqlStatement proc = null;
        Object obj = null;
        try {
            obj = procClass.newInstance();
        } catch (Exception e) {
            throw new Exception("Cannot initiate class:" + procClass.getName()); // error message
        }

        if (obj instanceof SqlStatement) {
            proc = (SqlStatement) obj;
            proc.setConnection(con);
            procedures.addElement(proc);
        } else {
            throw new Exception("class:" + procClass.getName() + " is not instance of SqlStatement"); // error message
        }
        return proc;
    }

    /** get a new transaction to be used in preimitive services
     * @exception Exception
     */
    public BackendTransaction getTransaction() throws Exception {
        // for sql , no need to create a real transaction, but set AutoCommit to false
        if (tx == null) {
            // Repeated calls return the same transaction until commit or rollback clears it, so
            // callers share one unit of work.
            tx = new SqlTransaction();
            con.setAutoCommit(false);
        }
        return tx;
    }

    /** rollback a non-atomic transaction at the backedn SPE
     * @exception Exception
     */

    public void rollbackTransaction() throws Exception {

        // Unlike commit, this does not check for an open transaction first.
        if (con.isClosed()) {
            String str = "Rollback failed : connection is closed";
            throw new SQLException(str);
        }
        try {
            con.rollback();
            con.setAutoCommit(true); // the transaction ended: calls are committed each until getTransaction
            tx = null;
        } catch (Exception e) {
            String str = "Failed rollback backend transaction";
            throw new SQLException(str);
        }
    }


    /** Test the DB connection.
     */

    public boolean test(String statement) throws Exception {
    	if ( con == null ){
    		String str = "Failed testing the sql connection : connection is null";
            throw new Exception(str);    		
    	}
    	try{
    		// Only one test statement is held open: the previous one is closed before preparing
    		// the next.
    		if ( this.statement != null){
    			this.statement.close();
    		}
       		this.statement = getConnection().prepareStatement(statement);
       		// execute returns true only when the first result is a ResultSet, so a successful
       		// update or DDL test statement yields false.
       		return this.statement.execute();
    	}catch (Exception e){
    		String str = "Failed to execute sql test statement"; 
    		Log.TRACE(null, str + e, getClass().getName());
    		// An SQL failure is reported as false. Any other failure is rethrown.
    		if ( e instanceof SQLException ){
    			return false;
    		}else {
    			throw e;
    		}
    	}
    }
    // PROTECTED

    /** get the SQL connection
     * @return java.sql.Connection
     */
    protected Connection getConnection() {
        return con;
    }

}
