package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.exceptions.BackendNotAccessibleException;
import mellano.ejbInfra.exceptions.BackendTransactionException;
import mellano.ejbInfra.jolt.Js;
import mellano.ejbInfra.jolt.debug.JoltDebugger;
import mellano.ejbInfra.jolt.debug.JoltDebuggerFactory;

import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.SessionException;
import bea.jolt.TransactionException;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The Connection object is used to open a connection with backend using JOLT session. <br>
 * An application which works against backend should initiate this connection in order to be able 
 * to execute the backend procedures and transactions.
 */
public class JoltBackendConnection implements BackendConnection
{
	/**
	 * Stays null until open succeeds, and getJoltSession dereferences it without a null check.
	 */
	private Js							joltSession = null;
	private JoltSessionAttributes		sattr = null;
	private String						userName = null;
	private String						password = null;
    /**
     * Starts true and becomes false only after the Js constructor returns, so a failed open never
     * reports the connection as open.
     */
    private boolean						closed = true;
    /**
     * Holds every procedure made by createProcedure on this connection; procedures leave it only
     * through procedureClosed.
     */
    private Vector						procedures = new Vector();
	/**
	 * One transaction per connection, shared by every getTransaction call until commitTransaction
	 * or rollbackTransaction clears it.
	 */
	private JoltBackendTransaction		tx = null;
    /**
     * Static, so all connections share one debugger; the first open that reaches initDebugger
     * picks it from its own properties.
     */
    private static JoltDebugger debugger = null;

	/**
	 * This method opens the JOLT session connection with the specified properties 
	 * that contain Tuxedo/Jolt server credentials.
	 * Each application should perform this method before invoking
	 * any backend procedure or transaction.
	 * This method must be invoked so as to prepare an
	 * open connection before any of the procedures and/or transactions are 
	 * executed.  
	 * @param params Connection properties.
	 * @throws Exception If cannot open the connection with the Tuxedo/Jolt client environment with
	 * 		  the specified attributes.
	 */
    public void open(Properties params) throws Exception
    {
		// Reopening starts with an empty list, so close() only closes procedures created after
		// this call.
		procedures.clear();
		String serverAddress = params.getProperty("serverAddress");
		String sendTimeout = params.getProperty("SENDTIMEOUT");
		String recvTimeout = params.getProperty("RECVTIMEOUT");
		String noDefault = params.getProperty("NODEFAULT");
		userName = params.getProperty("user");
		password = params.getProperty("password");
		sattr = new JoltSessionAttributes();
		sattr.setString("APPADDRESS", serverAddress);
		// IDLETIMEOUT is always 0 whatever the properties say; the three timeouts below are set
		// only when present and non-empty.
		sattr.setInt("IDLETIMEOUT", 0);
		// A non-numeric value makes Integer.parseInt throw NumberFormatException before any
		// session is created.
		if (sendTimeout!=null && sendTimeout.length()>0)
			sattr.setInt("SENDTIMEOUT", Integer.parseInt(sendTimeout));
		if (recvTimeout!=null && recvTimeout.length()>0)
			sattr.setInt("RECVTIMEOUT", Integer.parseInt(recvTimeout));
		if (noDefault!=null && noDefault.length()>0)
			sattr.setInt("NODEFAULT", Integer.parseInt(noDefault));
		try
		{
            // If the constructor throws SessionException, closed keeps its previous value and the
            // failure is wrapped as BackendNotAccessibleException.
            joltSession = new Js(sattr, userName, password);
            closed = false;
		}
		catch(SessionException se)
		{
			final String text = "Failed accessing jolt backend environment";
			throw new BackendNotAccessibleException(text, se);
		}
        // Only reached after the session exists, so a failed open leaves the shared debugger
        // untouched.
        initDebugger(params);
    }

    /**
	 * Each open connection should be closed. This method closes all opened procedures
     * and ends the Jolt session.
     * Each transaction should me committed/rollback before invoking this method.
	 * It is also recommended to call this method at the 
	 * end of your application.
     * @throws Exception  When problems close the procedure/transactions or when trying to close and the Connection.
     */
    public void close() throws Exception
    {
        // Marked closed first, so isClosed reports true even if a procedure close below throws and
        // the session is never ended.
        closed = true;
		// Close all opened procedures (iterate over a copy, since closing a procedure removes it from the list)
		for(Enumeration procs = ((Vector)procedures.clone()).elements(); procs.hasMoreElements();)
			((BackendProcedure)procs.nextElement()).close();
		// Close the Jolt session
		if(joltSession != null)
            joltSession.endSession();
	}

	/**
     * This method will indicate if the connection is closed.
	 * Should be invoked after open was performed.
     * @return <code>True</code> if the connection is closed.
     * @throws Exception  Never thrown
     */
    public boolean isClosed() throws Exception
    {
        return closed;
    }

    /**
	 * Each procedure must be created using this method. 
     * @param procClass JOLT procedure Class
     * @return   New instance of the procedure class, attached to this connection.
	 * @throws Exception If the class can't be instantiated or isn't a JoltBackendProcedure
     */
    public BackendProcedure createProcedure(Class procClass) throws Exception
    {
        JoltBackendProcedure proc = null;
        Object obj = null;
        // Needs an accessible no-argument constructor, and runs it before the type check, so a
        // wrong class is still instantiated before being rejected.
        obj = procClass.newInstance();             
		if (obj instanceof JoltBackendProcedure)
		{
			proc = (JoltBackendProcedure)obj;
			proc.setConnection(this);
			procedures.addElement(proc);
			return proc;
		}
        else
        {
            String text = "Class: " + procClass.getName() + " is not instance of JoltBackendProcedure";
            throw new Exception(text);
	    }
    }

	/**
	 * Creates a JOLT transaction object 
	 * which is used in order to invoke transactional procedures.
	 * It is recommended to create a transaction object
	 * (call this method) and use it as a parameter of the call to procedures. After
	 * the transaction is ready to be committed/rollbacked one should call the 
	 * commitTransaction/rollbackTransaction method accordingly. 
	 * @throws Exception Failed to create transaction.
	 * @return Transaction object
	 */
	public BackendTransaction getTransaction() throws Exception
	{
		try
		{
			// Created once and then reused; repeated calls return the same transaction until it is
			// committed or rolled back.
			if (tx==null)
				tx = new JoltBackendTransaction(this);
		}
		catch(TransactionException te)
		{
			final String text = "Failed invoking jolt backend service because of transaction failure";
			throw new BackendTransactionException(text, te);
		}
		catch(SessionException se)
		{
			final String text = "Failed accessing jolt backend environment";
			throw new BackendNotAccessibleException(text, se);
		}
		return tx;
	}

	/**
	 * Commits a joint transaction created by the connection. If getTransaction wasn't invoked before so no transaction
     * exists thus this method will do nothing. <br>
     * If no transaction is defined for this connection this method will return immediately.
	 * Call this method when you want to commit the transaction.
     * @throws Exception When the JOLT environment fails to commit the transaction
	 */
	public void commitTransaction() throws Exception
	{
	    // A second commit in a row returns silently, because the first one already cleared tx.
	    if(tx == null)
            return;

		try
		{
			tx.getJoltTransaction().commit();
		}
		catch(TransactionException te)
		{
			final String text = "Failed invoking jolt backend service because of transaction failure";
			throw new BackendTransactionException(text, te);
		}
		catch(SessionException se)
		{
			final String text = "Failed accessing jolt backend environment";
			throw new BackendNotAccessibleException(text, se);
		}
		finally
		{
			// Set the transaction to null anyway - Either if the commit was
			// successful or not.
            tx = null;
		}
	}

	/**
	* Rollback a joint transaction created by the connection. If getTransaction wasn't invoked before so no transaction
    * exists thus this method will do nothing. <br>
    * If no transaction is defined for this connection this method will return immediately.
	* Call this method when you want to rollback the transaction.
    * @throws Exception When the JOLT environment fails to rollback the transaction
	*/
	public void rollbackTransaction() throws Exception
	{
	    // A second rollback in a row returns silently, because the first one already cleared tx.
	    if(tx == null)
            return;

		try
		{
			tx.getJoltTransaction().rollback();
		}
		catch(TransactionException te)
		{
			final String text = "Failed invoking jolt backend service because of transaction failure";
			throw new BackendTransactionException(text, te);
		}
		catch(SessionException se)
		{
			final String text = "Failed accessing jolt backend environment";
			throw new BackendNotAccessibleException(text, se);
		}
		finally
		{
			// Set the transaction to null anyway - Either if the rollback was
			// successful or not.
            tx = null;
		}
	}

    /**
     * Method available to the procedures for notification that they were closed.<br>
     * After the procedure itself will be closed it should call this method in order to be removed
     * from the procedures list
     * @param proc    The procedure which was closed
     */
    public void procedureClosed(BackendProcedure proc)
    {
        // removeElement matches by equals; a procedure closed twice, or made by another
        // connection, causes a RuntimeException.
        if(!procedures.removeElement(proc))
        {
            String text = "Failed to remove procedure from vector when procedure is closed";
            throw new RuntimeException(text);
        }
    }
	
  /**
   * Test the connection.
   * @return true - if connection is OK .false - otherwise
   * @throws Exception If the session is null
   */
  public boolean test(String sql) throws Exception
  {  
	  // Throws only when open never succeeded; otherwise the result is just the session's isAlive
	  // state.
	  if (joltSession==null)
	  	throw new Exception("Failed testing the jolt connection : session is null");
	  else if(joltSession.isAlive())
        return true;
      else
        return false;
  }

    /**
     * Methods for the jolt procedures to get the jolt session
     * If whatever reason the session is disconnect - reconnection will be done!!!.
     * @return Session The jolt session.
     */
    public JoltSession getJoltSession()
    {
        // Throws NullPointerException if open has not succeeded; a disconnected session is
        // reconnected before it is returned.
        if(joltSession.isDisconnected())
            joltSession.reconnect();
        return joltSession;
    }

    /**
     * In its first invocation it creates the jolt debugger using the factory.
     * After that only returns it.
     * @param p Properties which containing the jolt debugger definition
     */
    private synchronized void initDebugger(Properties p)
    {
        // Make sure the debugger is created before using it.
        if(debugger != null)
            return;

        // Later calls keep the first debugger even when given different properties.
        debugger = JoltDebuggerFactory.getDebugger(p);
    }

    /**
     * This method is used to retrieve the instance of JoltDebugger.
     * JoltDebugger is used to debug (in "verbose" form) jolt IN/OUT messages.
     * @return The jolt debugger
     */
    public JoltDebugger getDebugger()
    {
        return debugger;
    }
}
