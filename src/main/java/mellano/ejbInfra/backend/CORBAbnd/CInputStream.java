package mellano.ejbInfra.backend.CORBAbnd;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Instances of this class wrap input streams as read from a socket.<br>
 * The purpose is to be able to set a small timeout on the socket, in order to not block for long
 * periods, but still be able to support long operation timeouts. The timeout works as follows:
 * When client goes into read, the underlying socket is set to timeout in SO_RESOLUTION milliseconds.
 * When the underlying socket times out, we get an exception. At this point we find out,
 * according to the RMI socket factory, if it is time to get out of the loop.
 * If we need to continue, the underlying socket gets into a read, with the same short timeout.
 */
public class CInputStream extends InputStream {

	private static final int SO_RESOLUTION = 100;

	private InputStream delegate;
	private RMISocFactory factory;
	private CSocket socket;

	public CInputStream(InputStream delegate, RMISocFactory factory, CSocket socket) {
		this.delegate = delegate;
		this.factory = factory;
		this.socket = socket;
	}

	public int read() throws IOException {
		for (;;) {
			try {
				socket.setSoTimeout(SO_RESOLUTION);
				return delegate.read();
			} catch (InterruptedIOException e) {
				if (factory.onReadInterrupted(socket))
					throw e;
			}
		}
	}

	public int read(byte[] b, int off, int len) throws IOException {
		for (;;) {
			try {
				socket.setSoTimeout(SO_RESOLUTION);
				return delegate.read(b, off, len);
			} catch (InterruptedIOException e) {
				if (factory.onReadInterrupted(socket))
					throw e;
			}
		}
	}

}
