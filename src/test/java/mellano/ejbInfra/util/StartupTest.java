/*
 * Writes startup entries app0 to app2, where app1 names a class that does not exist, and runs
 * Startup.main on that file. It checks that the two existing mains ran in index order with their
 * arguments split on spaces, recorded in the shared static runs vector.
 */
package mellano.ejbInfra.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Test;

public class StartupTest
{
	static final Vector runs = new Vector();

	public static class First
	{
		public static void main(String[] args) { runs.addElement("first " + String.join(",", args)); }
	}

	public static class Second
	{
		public static void main(String[] args) { runs.addElement("second " + String.join(",", args)); }
	}

	@Test
	public void runsConfiguredMainsInOrderPastAMissingClass() throws Exception
	{
		File f = File.createTempFile("startup", ".properties");
		FileWriter w = new FileWriter(f);
		w.write("mellano.start.app0=" + First.class.getName() + "\nmellano.start.args0=a b\n"
			+ "mellano.start.app1=no.such.Main\n"
			+ "mellano.start.app2=" + Second.class.getName() + "\nmellano.start.args2=c\n");
		w.close();
		Startup.main(new String[] {f.getPath()});
		// The missing class adds no entry and does not stop app2 from running.
		assertEquals("[first a,b, second c]", runs.toString());
	}
}
