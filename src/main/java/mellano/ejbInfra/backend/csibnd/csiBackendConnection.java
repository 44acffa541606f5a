/*
 * Opens and manages a CORBA connection to a CSI server by building an IOR string for the agent
 * interface by hand from the configured address, then wrapping it in a UtAgent. open must run
 * before the other methods: it parses the address and the optional operation timeout, starts the
 * ORB, binds the agent and then calls completeConnection in the subclass. Remote calls go through
 * the agent, each bracketed by startOperationTimer and cancelOperationTimer; after a failure,
 * lastError tells a timeout apart from other CORBA errors. Interface references are cached per
 * name, and the invalid flag, set by failed lookups or tests, makes test close the connection.
 */
package mellano.ejbInfra.backend.csibnd;

import mellano.ejbInfra.backend.CORBAbnd.CORBABackendConnection;
import mellano.ejbInfra.backend.CORBAbnd.CORBABackendProcedure;
import mellano.ejbInfra.backend.CORBAbnd.OperationTimeoutException;
import mellano.ejbInfra.backend.CORBAbnd.OperationTimerFactory;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.util.Log;

import java.util.Hashtable;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.Request;
import org.omg.CORBA.SystemException;

public abstract class csiBackendConnection extends CORBABackendConnection {
    private static final String CSI_SERVER = "server";
    private static final String UT_AGENT = "UtAgentInterface";
    private static final String SERVER_ADDR = "serverAddress";
    private static final String TEST_INTERFACE = "testInterface";
    private static final String TEST_METHOD = "testMethod";
    private static final String DEF_TEST_METHOD = "testConnection";
    static final String OPERATION_TIMEOUT = "operationTimeout";

    protected ORB orb = null;
    private UtAgent agent = null;
    /**
     * Maps interface name to its object reference; nil references are never stored, so a later
     * lookup for that name asks the agent again.
     */
    private Hashtable interfaces = new Hashtable();
    /**
     * Set by a failed interface lookup or test; reset only at the end of a successful open.
     */
    private boolean invalid = false;
    private String testInterface;
    private String testMethod;

    public void open(Properties params) throws Exception {
        // Wrapping the caller's properties as defaults means values are read through them without
        // writing into the caller's object.
        params = new Properties(params);
        testInterface = params.getProperty(TEST_INTERFACE);
        testMethod = params.getProperty(TEST_METHOD);

        if (testMethod == null)
            testMethod = DEF_TEST_METHOD;

        String addr = params.getProperty(SERVER_ADDR);
        // The host is the text between the last "/" and the first ":", and the port is everything
        // after that colon; for example "//csihost:9000" gives host "csihost" and port 9000, and
        // "csihost:9000" with no slash gives the same, since lastIndexOf returns -1.
        String server = addr.substring(addr.lastIndexOf("/") + 1, addr.indexOf(":"));
        int port = Integer.parseInt(addr.substring(addr.indexOf(":") + 1));

        String csiServer = params.getProperty(CSI_SERVER);
        Log.TRACE(null, "[" + this + "] - Opening CSI connection. Host: " + server + ". Port: " + port +
                ". CSI server: " + csiServer, getClass().getName());

        String ior = createIOR(port, server, csiServer, UT_AGENT);
        Log.TRACE(null, "IOR string = " + ior, getClass().getName());

        // initialize operation timeout (seconds, or milliseconds with an "ms" suffix)
        int operationTimeout = 0;
        String timeoutValue = params.getProperty(OPERATION_TIMEOUT);
        if (timeoutValue != null && timeoutValue.length() > 0)
        {
            try
            {
                // An "ms" suffix means milliseconds, otherwise seconds: "500ms" gives 500 and "30"
                // gives 30000. An unparsable value is only logged and leaves the timeout at 0,
                // which turns timing off.
                if (timeoutValue.endsWith("ms"))
                {
                    timeoutValue = timeoutValue.substring(0, timeoutValue.length() - 2);
                    operationTimeout = Integer.parseInt(timeoutValue);
                }
                else operationTimeout = Integer.parseInt(timeoutValue) * 1000;
            }
            catch (Throwable t)
            {
                Log.ERROR(null, "Warning: cannot initialize CSI operation timeout.", t);
            }
        }
        Log.LOG(null, "Operation timeout: " + operationTimeout + " msec");
        if (operationTimeout > 0)
        {
            operationTimer = OperationTimerFactory.getOperationTimer(params);
            if (operationTimer != null)
            {
                Log.LOG(null, "Operation timer: " + operationTimer.getClass().getName());
            }
        }

        System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
        // The ORB is created only after the system property above is set, so the property is in
        // place while the ORB initialises.
        orb = ORB.init(new String[0], params);

        // The timer reports expiry back to this connection, which is how lastError can later read
        // as a timeout.
        if (operationTimeout > 0)
        {
            operationTimer.setTimeoutListener(this);
            operationTimer.setOperationTimeout(operationTimeout);
        }

        agent = new UtAgent(orb.string_to_object(ior));
        Log.TRACE(null, "Got CSI agent reference: " + agent, getClass().getName());

        // complete initialization in derived class
        completeConnection(params);

        invalid = false;
        Log.LOG(null, "CSI connection opened successfully");
    }
    
    protected abstract void completeConnection(Properties params);

    public org.omg.CORBA.ORB getORB() {
        return orb;
    }    
    
    /**
     * Calling close on an already closed connection does nothing. The finally block shuts down and
     * destroys the ORB and clears the agent even when agent.close throws, so isClosed is true
     * afterwards.
     */
    public void close() throws Exception {
        if (isClosed())
            return;
        interfaces.clear();
        try {
            // The remote close is skipped when the last error was a timeout, so close does not
            // wait on an agent that has already stopped responding.
            if (lastError != ERR_OPERATION_TIMEOUT) {
                
                startOperationTimer();
                try
                {
                    agent.close();
                }
                catch (org.omg.CORBA.SystemException ex)
                {
                    switch (lastError)
                    {
                        case ERR_OPERATION_TIMEOUT:
                            throw new OperationTimeoutException("[" + this + "] - CSI agent.close() operation timed out.", ex);
                        
                        default:
                            throw ex;
                    }
                }
                finally
                {
                    cancelOperationTimer();
                }
            }
        }
        finally {
            if (orb != null) {
                try {
                    Log.LOG(null, "Shutting down CSI ORB...");
                    // Shutdown and destroy each catch and log their own failure, so a failed
                    // shutdown still leads to destroy.
                    orb.shutdown(false);                    
                }
                catch (Throwable t) {
                    Log.TRACE(null, "Warning: cannot properly shutdown CSI ORB.", getClass().getName(), t);
                }
                try {
                    Log.LOG(null, "Destroying CSI ORB...");
                    orb.destroy();
                }
                catch (Throwable t) {
                    Log.TRACE(null, "Warning: cannot properly destroy CSI ORB.", getClass().getName(), t);
                }
                orb = null;
            }
            agent = null;
        }
    }

    public boolean isClosed() throws Exception {
        if ( agent==null )
            return true;
        else
            return false;
    }

    /**
     * Builds the procedure through its no-argument constructor and binds it to this connection. A
     * class that is not a CORBABackendProcedure is rejected with an exception.
     */
    public BackendProcedure createProcedure(Class procClass) throws Exception {
        CORBABackendProcedure proc = null;
        Object obj = null;
        String name = procClass.getName();
        obj = procClass.newInstance();

        if (obj instanceof CORBABackendProcedure) {
            proc = (CORBABackendProcedure)obj;
            proc.setConnection(this);
            return(proc);
        } else {
            throw new Exception("Class: " + name + " is not instance of CORBABackendProcedure");
        }
    }

    /**
     * Serves the name from the cache when possible. Otherwise it asks the agent under the
     * operation timer and returns null if the lookup fails or yields a nil reference.
     */
    public org.omg.CORBA.Object getInterface(String name) {
        org.omg.CORBA.Object objRef = (org.omg.CORBA.Object) interfaces.get(name);
        if (objRef == null) {
            try {
                
                startOperationTimer();
                try
                {
                    objRef = agent.getInterface(name);
                }
                catch (org.omg.CORBA.SystemException ex)
                {
                    // Turns a system failure during a timed-out call into an
                    // OperationTimeoutException with a message naming the call; any other failure
                    // is rethrown unchanged.
                    switch (lastError)
                    {
                        
                        case ERR_OPERATION_TIMEOUT:
                            throw new OperationTimeoutException("[" + this + "] - CSI agent.getInterface(" + name + ") operation timed out.", ex);
                        
                        default:
                            throw ex;
                    }
                }
                finally
                {
                    cancelOperationTimer();
                }
            } catch (org.omg.CORBA.SystemException ex) {
                // A CORBA system failure during the lookup is logged, marks the connection invalid
                // and leaves objRef null, so the method returns null instead of throwing.
                Log.log(null, "ejbInfra_CSI_FAIL_GET_INTERFACE", new String[] { name }, null, ex);
                invalid = true;
            }
            if (objRef == null) {
                Log.log(null, "ejbInfra_CORBA_INTERFACE_NIL", new String[] { name }, null, null);
            }
            else {
                interfaces.put(name, objRef);
            }
        }
        return(objRef);
    }

    /**
     * Returns false and closes the connection once it is invalid, whether the flag was already set
     * or the probe here fails. With a test interface configured, it invokes testMethod on that
     * interface. Otherwise it asks the agent for the service named in the SQL and frees it again.
     */
    public boolean test(String sql) throws Exception {
        if (!invalid) {
            if (testInterface != null) {
                Log.TRACE(null, "[" + this + "] - Testing CSI connection. Test interface: " + testInterface + 
                        ". Test method: " + testMethod, getClass().getName());
                try {                    
                        org.omg.CORBA.Object ti = this.getInterface(testInterface);
                        // A lookup that failed or returned nil is turned into OBJECT_NOT_EXIST, so
                        // the catch below handles it like any other failed test.
                        if (ti == null)
                            throw new org.omg.CORBA.OBJECT_NOT_EXIST(testInterface);
                        // The request is built through the dynamic invocation interface with no
                        // arguments, so the test method must be callable without parameters.
                        org.omg.CORBA.Request _request = ti._request(testMethod);
                        
                        startOperationTimer();
                        try
                        {
                            _request.invoke();
                        }
                        finally
                        {
                            cancelOperationTimer();
                        }
                }
                catch (org.omg.CORBA.SystemException ex) {
                    
                    // Only the log message depends on whether the call timed out; both cases mark
                    // the connection invalid.
                    switch (lastError)
                    {
                        
                        case ERR_OPERATION_TIMEOUT:
                            Log.ERROR(null, "[" + this + "] - Test CSI connection timed out. Test interface: "
                                    + testInterface + ". Test method: " + testMethod, ex);
                            break;
                            
                        default:                                                
                            Log.ERROR(null, "[" + this + "] - Test CSI connection failed. Test interface: "
                                    + testInterface + ". Test method: " + testMethod, ex);
                            
                    }
                    invalid = true;
                }
            }
            else {
                    // the service name is the text after the last space of the SQL string
                    String name = sql.substring(sql.lastIndexOf(' ') + 1);
                    // For example, the SQL "select MyService" gives the name "MyService"; a string
                    // with no space is used whole.
                    Log.TRACE(null, "[" + this + "] - Testing CSI connection. CSI service name: " + name, 
                        getClass().getName());
                    try {
                        
                        org.omg.CORBA.Object objRef;
                        
                            startOperationTimer();
                            try
                            {
                                // The lookup goes straight to the agent, not through getInterface,
                                // so the test neither reads nor fills the cache and always makes a
                                // remote call.
                                objRef = agent.getInterface(name);
                            }
                            finally
                            {
                                cancelOperationTimer();
                            }
                        

                        
                        startOperationTimer();
                        try
                        {
                            // The reference just obtained is handed back to the agent, so a
                            // successful test holds nothing afterwards.
                            agent.freeInterface(objRef);
                        }
                        finally
                        {
                            cancelOperationTimer();
                        }                                                
                    }
                    catch (org.omg.CORBA.SystemException ex) {
                        
                        switch (lastError)
                        {
                            
                            case ERR_OPERATION_TIMEOUT:
                                Log.ERROR(null, "[" + this + "] - Test CSI connection timed out. CSI service name: " + name, ex);
                                break;
                                
                            default:                                                
                                Log.ERROR(null, "[" + this + "] - Test CSI connection failed. CSI service name: " + name, ex);
                                
                        }
                        invalid = true;
                    }
            }
        }
        if (invalid) {
            Log.LOG(null, "[" + this + "] - Closing broken CSI connection.");
            close();
        }

        boolean result = !invalid;
        Log.TRACE(null, "[" + this + "] - Test CSI connection result: " + result, getClass().getName());

        return(result);
    }

    public abstract BackendTransaction getTransaction() throws Exception;
    public abstract void commitTransaction() throws Exception;
    public abstract void rollbackTransaction() throws Exception;

 
    /**
     * Encodes, in order, profile data holding the host, the port and the object key
     * "$server:$interface", then a profile that wraps it, then the IOR with type id
     * "IDL:<interface>:1.0". For server "S" and interface UtAgentInterface, the key is
     * "$S:$UtAgentInterface".
     */
    private String createIOR(int port, String host, String serverName, String interfaceName) {
        UtStream profileData = new UtStream();
        profileData.putByte((short)0);
        profileData.putByte((short)1);
        profileData.putString(host);
        profileData.putShort((short)port);
        profileData.putString("$" + serverName + ":$" + interfaceName);

        UtStream profile = new UtStream();
        profile.putLong(0);
        profile.putSequence(profileData, profileData.length());

        UtStream ior = new UtStream();
        ior.putByte((short)0);
        ior.putString("IDL:" + interfaceName + ":1.0");
        ior.putSequence(profile, 1);

        String iorString = "IOR:";
        String hex = "";
        short buf[] = ior.getBuffer();
        // Each buffer value is written as lowercase hex and padded to two digits when shorter, so
        // a value of 10 becomes "0a" after the "IOR:" prefix.
        for (int i = 0; i < buf.length; i++) {
            hex = Integer.toHexString(buf[i]);
            if (hex.length() == 1)
                iorString += '0';
            iorString += hex;
        }
        return(iorString);
    }

}
