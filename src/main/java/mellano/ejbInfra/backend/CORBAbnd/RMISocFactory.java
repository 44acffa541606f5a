package mellano.ejbInfra.backend.CORBAbnd;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * This RMI socket factory delivers sockets that have a timeout property,
 * which enables timeouts of CORBA operations. See the {@link CInputStream CInputStream} class
 * for details.<p>
 * The socket factory also controls the signaling of timeouts - to the timeout listener
 * it was constructed on.
 * <p>
 * All CSocket instances hold a reference to the RMI socket factory,
 * since it controls their timeouts.
 *
 */
public class RMISocFactory extends RMISocketFactory {
	
	/**
	 * Maximal fails allowed (logically)
	 */
	private static final int MAX_FAILS = 6;

	/** No-arguments constructor */
	public RMISocFactory() {}

	/** Constructor given timeout and listener */
	public RMISocFactory(TimeoutListener timeoutListener, int socketTimeout) {
		this.timeoutListener = timeoutListener;
		this.socketTimeout = socketTimeout;
	}

	/** Last timeout listener - there may be only one active listener at a time */
	private TimeoutListener timeoutListener;
	public TimeoutListener getTimeoutListener() {
		return timeoutListener;
	}
	public void setTimeoutListener(TimeoutListener timeoutListener) {
		this.timeoutListener = timeoutListener;
	}

	/**
	 * Timeout of timed socket operations - _not_ timeout of user
	 * operations in continuation of the RPC.
	 */
	private int socketTimeout;
	public int getSocketTimeout() {
		return socketTimeout;
	}
	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	/** Time in which the current operation is valid */
	private long validThru;

	/**
	 * When an activity on a socket has been interrupted this callback is called.<br>
	 * The implementation decides whether the operation has timed out, and if so it returns
	 * <code>true</code> and the caller should throw an {@link java.io.InterruptedIOException InterruptedIOException}.
	 * @return <code>true</code> if operation has timed out, <code>false</code> if the reader
	 * 					should retry the operation.
	 */
	public boolean onReadInterrupted(CSocket socket) {
		if (validThru>0 && validThru<System.currentTimeMillis()) {
			if (timeoutListener!=null)
				timeoutListener.onTimeout();
			return true;
		}
		return false;
	}

	public ServerSocket createServerSocket(int port) throws IOException {
		return new ServerSocket(port);
	}

	public Socket createSocket(String host, int port) throws IOException {
		return new CSocket(host, port, this);
	}
	
	/**
	 * Called before starting an operation on a remote object for which timeout
	 * is needed
	 */
	public void startOperation() {
		validThru = System.currentTimeMillis() + socketTimeout;
	}

	/**
	 * Called right after completing a timed operation
	 */
	public void endOperation() {
		validThru = 0;
	}
	
}
