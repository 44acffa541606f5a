/*
 * Checks that two log calls print their message text, parameters and exception trace with the
 * default logger, with MessengerLog and with StdOutLog. logThrough loads Log afresh in its own
 * class loader each time, so the logger property set just before is read again. It also sends
 * System.out into a buffer and restores the stream and the property afterwards. The default logger
 * and MessengerLog must print the formatted messages, while StdOutLog prints the raw session id,
 * message id and parameter list.
 */
package mellano.ejbInfra.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;
import java.util.Vector;

import org.junit.Test;

public class LogTest
{
	/** Loads Log afresh with the logger chosen by mellano.ejbInfra.logger and returns what two calls print. */
	private String logThrough(String logger) throws Exception
	{
		Vector urls = new Vector();
		StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
		while (st.hasMoreTokens())
			urls.addElement(new File(st.nextToken()).toURI().toURL());
		URL[] path = new URL[urls.size()];
		urls.copyInto(path);
		// The parent is the platform loader, not the application loader, so Log is defined again
		// by this loader instead of reusing the copy already loaded with its earlier logger
		// choice.
		ClassLoader loader = new URLClassLoader(path, ClassLoader.getPlatformClassLoader());
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A null logger leaves the property unset, which tests the default choice.
		if (logger != null)
			System.setProperty(Log.PROP_LOGGER, logger);
		System.setOut(new PrintStream(bytes, true));
		try
		{
			// Reflection is needed because the fresh Log is a different class from the test's Log;
			// only its name is taken from Log.class.
			Method log = loader.loadClass(Log.class.getName()).getMethod("log",
				new Class[] {String.class, String.class, Object[].class, String.class, Throwable.class});
			log.invoke(null, new Object[] {"s1", "ejbInfra_CONNECTION_CLASS_NOT_FOUND",
				new Object[] {"mellano.connection.ch.connectionClass", "ch"}, null, null});
			// A null session and null parameters show up in StdOutLog output as "null" and "[]".
			log.invoke(null, new Object[] {null, "ejbInfra_MELLANO_BEANS_NOT_LOADED", null, null, new Exception("no file")});
		}
		finally
		{
			// Restored in finally so a failing call does not leave output redirected or the logger
			// property set for other tests.
			System.setOut(out);
			System.clearProperty(Log.PROP_LOGGER);
		}
		return bytes.toString();
	}

	@Test
	public void eachLoggerWritesTheMessageAndNullParameterErrors() throws Exception
	{
		// The first entry, null, selects the default logger.
		String[] loggers = {null, MessengerLog.class.getName()};
		for (int i = 0; i < loggers.length; i++)
		{
			String s = logThrough(loggers[i]);
			assertTrue(s, s.indexOf("ERROR [s1] Property mellano.connection.ch.connectionClass is not set: no backend connection class for sub name ch") >= 0);
			assertTrue(s, s.indexOf("Failed to initialize the container context from mellanoBeans.properties") >= 0);
			assertTrue(s, s.indexOf("java.lang.Exception: no file") >= 0);
		}
		String s = logThrough(StdOutLog.class.getName());
		assertTrue(s, s.indexOf("session id: s1. message id: ejbInfra_CONNECTION_CLASS_NOT_FOUND. parameters: [mellano.connection.ch.connectionClass, ch]") >= 0);
		assertTrue(s, s.indexOf("session id: null. message id: ejbInfra_MELLANO_BEANS_NOT_LOADED. parameters: []") >= 0);
		assertTrue(s, s.indexOf("java.lang.Exception: no file") >= 0);
	}
}
