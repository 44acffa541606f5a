/*
 * Runs the Creator code generator on the bank repository, once from the repository file and once
 * from a live domain through JSL. It compiles what Creator writes with the system Java compiler
 * and calls the generated INQUIRY and CUSTLIST procedures through a JoltBackendConnection.
 * generate() runs Creator and then compile(). compile() lists the .java files written, checks
 * their relative paths against the expected ones, compiles them into the same directory and
 * returns a class loader over it. Members of the generated classes are reached by reflection
 * through field(), since those classes exist only at run time.
 */
package mellano.ejbInfra.jolt.gen;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.tools.ToolProvider;

import org.junit.Test;

import bea.jolt.TuxedoDomain;

import mellano.ejbInfra.backend.joltbnd.*;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.jolt.BankDomain;

public class CreatorTest
{
	static Object field(Object o, String name) throws Exception
	{
		// getField finds public fields only, inherited ones included.
		return o.getClass().getField(name).get(o);
	}

	static void list(File dir, Vector sources)
	{
		// listFiles gives null for a path that is not a readable directory; callers pass
		// directories the generator has written.
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory())
				list(files[i], sources);
			else if (files[i].getName().endsWith(".java"))
				sources.add(files[i].getPath());
		}
	}

	/** Run Creator, list the sources it wrote and compile them; the class loader of the classes. */
	static ClassLoader generate(File dir, String[] args, String[] expected) throws Exception
	{
		new Creator(args).writeServices();
		return compile(dir, expected);
	}

	/** Compile the sources written under dir, which must be those expected; the class loader of the classes. */
	static ClassLoader compile(File dir, String[] expected) throws Exception
	{
		Vector sources = new Vector();
		list(dir, sources);
		String[] names = new String[sources.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((String) sources.get(i)).substring(dir.getPath().length() + 1);
		Arrays.sort(names);
		assertEquals(Arrays.asList(expected).toString(), Arrays.asList(names).toString());

		// The class path is where the Jolt backend classes were loaded from, so the generated
		// sources compile against them.
		String classes = new File(JoltBackendProcedure.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Options go in front of the source paths, and -d puts the classes beside their sources.
		sources.add(0, "-d");
		sources.add(1, dir.getPath());
		sources.add(2, "-cp");
		sources.add(3, classes);
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		String[] javacArgs = (String[]) sources.toArray(new String[0]);
		// run returns 0 on success; on failure the assertion message carries the compiler's
		// collected output.
		assertEquals(err.toString(), 0, ToolProvider.getSystemJavaCompiler().run(null, err, err, javacArgs));
		// Parent-first delegation to this test's loader means the generated classes use the same
		// backend types as the casts here.
		return new URLClassLoader(new URL[] {dir.toURI().toURL()}, CreatorTest.class.getClassLoader());
	}

	@Test
	public void generatedProceduresCompileAndCallTheDomain() throws Exception
	{
		String address = "//127.0.0.1:29414";
		TuxedoDomain domain = BankDomain.start(address);
		JoltBackendConnection con = new JoltBackendConnection();
		try
		{
			File fromFile = Files.createTempDirectory("creator").toFile();
			// Without filters, the file yields one class per service: CUSTLIST, INQUIRY and RESET.
			generate(fromFile, new String[] {"-jrepository", BankDomain.REPOSITORY, "-d", fromFile.getPath(), "-jap", "bank"},
				new String[] {"bank/CUSTLIST.java", "bank/INQUIRY.java", "bank/RESET.java"});

			File fromJsl = Files.createTempDirectory("creator").toFile();
			// -jop BANKAPP leaves out RESET, which is in ADMIN. -fields puts one class per field
			// in bank.fields, and -p prefixes the service classes with Svc.
			ClassLoader loader = generate(fromJsl, new String[] {"-JSL", address, "-d", fromJsl.getPath(), "-jap", "bank",
				"-jop", "BANKAPP", "-fields", "bank.fields", "-p", "Svc"},
				new String[] {"bank/SvcCUSTLIST.java", "bank/SvcINQUIRY.java", "bank/fields/ACCOUNT_ID.java",
					"bank/fields/BALANCE.java", "bank/fields/BRANCH_ID.java", "bank/fields/COUNT.java", "bank/fields/LEVELS.java",
					"bank/fields/NAMES.java", "bank/fields/PREFIX.java", "bank/fields/STATUS.java"});

			Properties props = new Properties();
			props.setProperty("serverAddress", address);
			con.open(props);
			BackendProcedure inquiry = con.createProcedure(loader.loadClass("bank.SvcINQUIRY"));
			Object request = inquiry.getRequestClass().newInstance();
			((JoltInt) field(request, "accountId")).set(1002);
			JoltBaseResponse response = (JoltBaseResponse) inquiry.getResponseClass().newInstance();
			inquiry.callWait(null, request, response);
			assertEquals(-20d, ((JoltDouble) field(response, "balance")).get(), 0);
			assertEquals("overdrawn", ((JoltString) field(response, "status")).get());
			assertEquals(2, ((JoltShort) field(response, "branchId")).get());
			// For account 1002, which is overdrawn at -20, INQUIRY returns application code 1.
			assertEquals(1, response.getApplicationCode());

			BackendProcedure list = con.createProcedure(loader.loadClass("bank.SvcCUSTLIST"));
			request = list.getRequestClass().newInstance();
			((JoltString) field(request, "prefix")).set("A");
			response = (JoltBaseResponse) list.getResponseClass().newInstance();
			list.callWait(null, request, response);
			// The repeated out fields NAMES and LEVELS come grouped in the member list_1, each as
			// an array sized by the reply.
			Object rows = field(response, "list_1");
			JoltString[] names = (JoltString[]) field(rows, "names");
			JoltByte[] levels = (JoltByte[]) field(rows, "levels");
			assertEquals(3, names.length);
			// Prefix A picks ADAMS, ALLEN and ABBOT in list order and skips BAKER. Their levels
			// are their positions 0, 2 and 3, so the third level is 3.
			assertEquals("ADAMS ALLEN ABBOT", names[0].get() + " " + names[1].get() + " " + names[2].get());
			assertEquals(3, levels[2].get());
			// CUSTLIST's application code is the number of matches, here 3.
			assertEquals(3, response.getApplicationCode());
		}
		finally
		{
			con.close();
			domain.shutdown();
		}
	}
}
