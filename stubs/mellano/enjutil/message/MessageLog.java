// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// the log every message line is written to; standard output until a log file is set.
package mellano.enjutil.message;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;

public class MessageLog
{
	/** property naming the file the lines are appended to */
	public static final String LOG_FILE = "mellano.log.file";

	private static MessageLog ms_instance = null;
	private PrintStream file = null;

	public static synchronized MessageLog getInstance()
	{
		if (ms_instance == null)
			ms_instance = new MessageLog();
		return ms_instance;
	}

	public synchronized void setLogFile(Properties properties) throws IOException
	{
		String name = properties.getProperty(LOG_FILE);
		if (file != null)
			file.close();
		file = null;
		if (name != null)
			file = new PrintStream(new FileOutputStream(name, true), true);
	}

	public synchronized void write(String kind, String session, String text, Throwable ex)
	{
		PrintStream out = (file != null) ? file : System.out;
		out.println("[" + new Date() + "] " + kind + " [" + session + "] " + text);
		if (ex != null)
			ex.printStackTrace(out);
	}
}
