/*
 * Writes a startup file naming App with the arguments "x y", points Startup.PROP_CONFIG at it, and
 * starts Jetty with src/main/webapp on a loopback port. It then checks that App.main ran during
 * server start. The static started field carries the result from App to the test.
 */
package mellano.ejbInfra.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

public class StartupServletTest
{
	static String started;

	public static class App
	{
		/**
		 * Joining with commas turns the arguments x and y into "x,y".
		 */
		public static void main(String[] args) { started = String.join(",", args); }
	}

	@Test
	public void jettyLoadsTheServletWhichRunsTheConfiguredMains() throws Exception
	{
		File f = File.createTempFile("startup", ".properties");
		FileWriter w = new FileWriter(f);
		w.write("mellano.start.app0=" + App.class.getName() + "\nmellano.start.args0=x y\n");
		w.close();
		System.setProperty(Startup.PROP_CONFIG, f.getPath());
		// Port 0 lets the system pick a free port.
		Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Classes come from the test's loader first, so the App run by the webapp writes the same
		// static started field that the test reads.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		try {
			server.start();
			// Checked right after start returns, so the mains must run during start.
			assertEquals("x,y", started);
		} finally {
			server.stop();
			System.clearProperty(Startup.PROP_CONFIG);
			f.delete();
		}
	}
}
