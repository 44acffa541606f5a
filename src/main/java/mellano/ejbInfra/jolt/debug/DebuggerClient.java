package mellano.ejbInfra.jolt.debug;

/**
 * The debugger's side of a held Jolt call: debug() hands the message of the
 * call to the listener (the debugger window) and holds the call until the
 * listener gives the message back, edited, through setDebugMessage().
 * One message is debugged at a time; other calls wait for their turn.
 */
public class DebuggerClient
{
    // attributes
    private DebuggerListener listener = null;
    private DebugMessage sent = null;
    private DebugMessage received = null;

    // constructor
    public DebuggerClient(DebuggerListener listener)
    {
        this.listener = listener;
    }

    // methods
    public synchronized DebugMessage debug(DebugMessage message) throws InterruptedException
    {
        while (sent != null)
            wait();
        sent = message;
        try
        {
            listener.onDebugMessage(message);
            while (received != message)
                wait();
            return received;
        }
        finally
        {
            sent = null;
            received = null;
            notifyAll();
        }
    }

    public synchronized void setDebugMessage(DebugMessage message)
    {
        received = message;
        notifyAll();
    }
}
