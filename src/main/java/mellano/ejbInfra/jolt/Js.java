package mellano.ejbInfra.jolt;

import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.SessionException;

import java.util.Enumeration;
import java.util.Vector;

public class Js extends JoltSession
{
    /*****************************************************************************
     * STATIC ATTRIBUTES                                                         *
     ****************************************************************************/

    private static FinalizerHook finalizer = null;


    /*****************************************************************************
     * STATIC initializer                                                        *
     ****************************************************************************/

    static
    {
        // A failure to register the hook is only printed, so loading this class never fails
        // because of it.
        try
        {
            String javaVersion = System.getProperty("java.version");
            // The hook is registered only when the version string is known and does not start with
            // "1.2"; otherwise no hook exists and sessions are never tracked.
            if (javaVersion != null && (!javaVersion.startsWith("1.2")))
            {
                // java 1.3
                finalizer = new FinalizerHook();
                Runtime.getRuntime().addShutdownHook(finalizer);
            }
            else
            {
                // java 1.2
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }


    /*****************************************************************************
     * ATTRIBUTES                                                                *
     ****************************************************************************/

    private JoltSessionAttributes attrs = null;
    private String userName = null;
    private String userPassword = null;
    private boolean disconnected = true;

    /*****************************************************************************
     * PUBLIC                                                                    *
     ****************************************************************************/

    /**
     * Constructor
     *
     * @param attrs - Jolt session attributes object (for more information
     *            look: description of Jolt APIs - JolSession/JoltSessionAttributes)
     * @param userName - user name
     * @param userPassword - user password
     *
     */
    public Js(JoltSessionAttributes attrs, String userName, String userPassword)
    {
        // The super constructor opens the session, so the flag can be cleared once it returns.
        super(attrs, userName, null, userPassword, null);
        this.attrs = attrs;
        this.userName = userName;
        this.userPassword = userPassword;
        this.disconnected = false;
        // Each session is tracked so the shutdown hook can end it on JVM exit unless endSession
        // was called first.
        if (finalizer != null)
            finalizer.sessions.addElement(this);
    }


    /**
     * Implementation of onDisconnect method from JoltSession class.
     * Called when session disconnects.
     */
    public void onDisconnect()
    {
        disconnected = true;
    }


    /**
     * Reconnect meethod in case session disconnected.
     *
     * @throws SessionException
     */
    public void reconnect()  throws SessionException
    {
        // Reuses the credentials given at construction. The flag is cleared only if reconnect did
        // not throw.
        reconnect(userName, null, userPassword, null);
        disconnected = false;
    }


    /**
     * Check if session disconnected.
     *
     * @return true if session disconnected.
     */
    public boolean isDisconnected()
    {
        return disconnected;
    }


    /**
     * Implementation of endSession method from JoltSession class.
     * End Jolt session.
     *
     * @throws SessionException
     */
    public void endSession() throws SessionException
    {
        try
        {
            // Removed first so the hook will not end this session a second time. The finally block
            // still ends the session if removal throws.
            if (finalizer != null)
                finalizer.sessions.removeElement(this);
        }
        finally
        {
            super.endSession();
        }
    }


    /*****************************************************************************
     * FinalizerHook class responsible for ending sessions on shutdown           *
     ****************************************************************************/

    private static class FinalizerHook extends Thread
    {
        Vector sessions = new Vector();

        /*****************************************************************************
         * run method responsible for ending all Jolt sessions                       *
         ****************************************************************************/

        public void run()
        {
            System.out.println("Ending Jolt sessions...");
            // Iterates over a copy because each endSession removes its session from the shared
            // Vector during the loop.
            Enumeration sessionList = ((Vector) sessions.clone()).elements();
            while (sessionList.hasMoreElements())
            {
                // Failures are caught per session so one failure does not stop the rest from being
                // ended.
                try
                {
                    Js js = (Js) sessionList.nextElement();
                    js.endSession();
                }
                catch (Throwable e)
                {
                    // TODO - loging
                }
            }
        }
    }
}
