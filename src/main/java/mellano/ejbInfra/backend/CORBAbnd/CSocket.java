package mellano.ejbInfra.backend.CORBAbnd;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Client socket that wraps an input stream in an instance of a {@link CInputStream} class.
 *
 * @see CInputStream
 *
 */
public class CSocket extends Socket {

	private RMISocFactory factory;
	private CInputStream inputStream;

	public CSocket(String host, int port, RMISocFactory factory) throws UnknownHostException, IOException {
		super(host, port);
		this.factory = factory;
	}

	public InputStream getInputStream() throws IOException {
		if (inputStream == null)
			inputStream = new CInputStream(super.getInputStream(), factory, this);
		return inputStream;
	}

}
