package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.exceptions.BackendApplicationException;
import mellano.ejbInfra.exceptions.BackendNotAccessibleException;
import mellano.ejbInfra.exceptions.BackendTransactionException;
import mellano.ejbInfra.exceptions.ServiceNotInvokedException;
import mellano.ejbInfra.jolt.debug.JoltDebugger;
import mellano.ejbInfra.util.Log;

import bea.jolt.ApplicationException;
import bea.jolt.JoltRemoteService;
import bea.jolt.JoltTransaction;
import bea.jolt.ServiceException;
import bea.jolt.Session;
import bea.jolt.SessionException;
import bea.jolt.TransactionException;

/**
 * The Jolt procedures available for the business logic.
 * JoltBackendProcedure is used in order to work against Tuxedo/Jolt backend services.
 * All Tuxedo/Jolt business procedures extend this class.<br>
 * The invoked Jolt service is the one returned by <code>getServiceName()</code>.
 */

abstract public class JoltBackendProcedure implements BackendProcedure
{
	private JoltBackendConnection con = null;
	private JoltRemoteService service = null;

	/**
	* This method invokes a Jolt backend-procedure synchronously. This method receive a transaction object and
	* after putting the input param of the procedure, the actual call to 
	* the Jolt procedure is made. After the call was finished (i.e. no more
	* data can be returned by the procedure is exhausted) the parameter 
	* out is filled with data
	* returned from the Jolt procedure.The methos can be used when invoking non transactional
	* procedures as well. Just set accordingly the transaction and transaction operations
	* parameters.<br>
	* The method returns only when the Jolt procedure call is completed. <br> 
	* Note that each call (use of callWait or call+Wait) must be done against different object (not something to the effect)
	* <code>jp.call(tx, in1); jp.call(tx, in2); jp.wait(out1); jp.wait(out2);</code>
	*
	* @param tx A specified transaction or <code>NULL</code> if no transaction used.
	* @param in A Jolt class with input values
	* @param out A Jolt Class that will receive the response.
	* @throws BackendTransactionException When transaction failed
	* @throws ServiceNotInvokedException When invokation failed
	* @throws BackendNotAccessibleException when accessing backend failed.
	*/
	public void callWait(BackendTransaction tx,Object in,Object out) throws Exception
	{
		call(tx, in);
		wait(out);
	}

	/**
	* Calling the Jolt backend-procedure.
	* This method used only if you want to use 'call'+'wait' instead of 'callWait' as explained above.<br>
	* It receive transaction object and
	* after putting the input param of the procedure, the actual call to 
	* the Jolt procedure is made.
	* Only when 'wait' is called, the response is received into the parameters. <br>
	* Note that each call (use of callWait or call+Wait) must be done against different object (not something to the effect)
	* <code>jp.call(tx, in1); jp.call(tx, in2); jp.wait(out1); jp.wait(out2);</code>
	* 
	* @param tx A specified transaction or <code>NULL</code> if no transaction used.
	* @param in A Jolt class with input values
	* @throws BackendTransactionException When transaction failed
	* @throws ServiceNotInvokedException When invokation failed
	* @throws BackendApplicationException The application service failed
	* @throws BackendNotAccessibleException when accessing backend failed.
	*/
	public void call(BackendTransaction tx,Object in) throws Exception
	{
		JoltTransaction jt;
		Session js;
		String serviceName = getServiceName();
		String message = "JoltBackendProcedure. Call Jolt service: " + serviceName;
		Log.TRACE(null, message, getClass().getName());
		try
		{
			// Cast the service to be jolt service.
			if (tx != null)
            {
                jt = ((JoltBackendTransaction)tx).getJoltTransaction();
			    js = jt.getSession();
            }
            else
            {
                jt = null;
			    js = con.getJoltSession();
            }
			// Create a new service and store it.
			service = new JoltRemoteService(serviceName, js);
			JoltParamParser.storeParam(in, this);
            JoltDebugger debugger = con.getDebugger();
			// If in debug mode
			if(debugger != null)
                debugger.joltIn(service);
			// Invoke the service.
            service.call(jt);
			// If in debug mode
			if(debugger != null)
                debugger.joltOut(service);
		}
		catch(TransactionException te)
		{
			final String text = "Failed invoking jolt backend service because of transaction failure";
			throw new BackendTransactionException(text, te);
		}
		catch(ServiceException se)
        {
			final String text = "Failed invoking jolt backend service";
			System.out.println("@@@@@@@@@@@@@@DEBUG@@@@@@@@@@@@@@");
			se.printStackTrace();
			System.out.println("se.getErrorDetail : "+se.getErrorDetail());
			System.out.println("@@@@@@@@@@@@@@DEBUG@@@@@@@@@@@@@@");
			throw new ServiceNotInvokedException(text, se);
        }
		catch(ApplicationException ae)
		{
			final String text = "Service indicate application failure";
			throw new BackendApplicationException(text, ae);
		}
		catch(SessionException se)
		{
			final String text = "Failed accessing jolt backend environment";
			throw new BackendNotAccessibleException(text, se);
		}
	}

	/**
	* Waiting to the response.
	* This method used only if you want to use 'call'+'wait' instead of 'callWait' as explained above.<br>
	* After the call was finished (i.e. no more
    * data can be returned by the procedure is exhausted) the parameter 
    * out is filled with data
	* returned from the backend procedure.
	* Note that each call (use of callWait or call+Wait) must be done against different object (not something to the effect)
	* <code>jp.call(tx, in1); jp.call(tx, in2); jp.wait(out1); jp.wait(out2);</code>
	* For any problem retrieving the application code a message is logged into the configured Logger 
	* and the application code remains -1
	* 
	* @param out A Jolt class to be filled with return values. If this parameter is an instance
	* of JoltBaseResponse then the application code is filled into it.
	* @throws Exception Failed to retrieve the out parameters.
	*/
	public void wait(Object out) throws Exception
	{
		// Retrieve all out parameters.
		JoltParamParser.retrieveParam(out, this);
		try
		{
			// Store the application error code (if available)
			((JoltBaseResponse)out).applicationCode = service.getApplicationCode();
		}
		catch(ClassCastException e)
		{
			// The received parameter doesn't extends JoltBaseResponse we can't continue!
			Log.log(null, "ejbInfra_JOLT_FAILED_RETRIEVE_APP_CODE_CASTING",new Object[]{out.getClass().getName()},null,e);
		}
		catch(Exception e)
		{
			// Failed to retrieve the application error code!
			Log.log(null, "ejbInfra_JOLT_FAILED_RETRIEVE_APP_CODE",null,null,e);
		}
	}
	
	/**
	* This method is used to notify the procedure handle has been closed.<br>
    * Each class that inherits JoltBackendProcedure must release all
    * specific resources and call super.close().<br>
	* Invovation of this method will call the JoltBackendConnection object to mark 
	* this procedure as terminated.
	*/
	public void close() throws Exception
	{
        try
        {
    		// Notify the connection, so it will detached the procedure.
		    con.procedureClosed(this);
        }
        finally
        {
            service = null;
        }
	}

	/**
	* This method is used to set the JoltBackendConnection object for this handle
	* so that when done using procedure it will notify the connection that it was closed.
	* This method should be called by the JoltBackendConnection only!
	* @param con    The JoltBackendConnection which the procedure works with
	*/
	public void setConnection(JoltBackendConnection con)
	{
		this.con = con;
	}

	/**
	* Returns a pointer to the Jolt service, or null if there is no current service.
	* @return JoltRemoteService The service handle
	*/
	public JoltRemoteService getJoltRemoteService()
	{
		return service;
	}
}
