package mellano.ejbInfra.jolt.gen;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

import org.apache.geronimo.transaction.manager.GeronimoTransactionManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.JoltTransaction;
import bea.jolt.TuxedoDomain;
import bea.jolt.pool.SessionPoolManager;
import weblogic.wtc.gwt.TuxedoConnectionFactory;
import weblogic.wtc.jatmi.Ferror;
import weblogic.wtc.jatmi.Reply;
import weblogic.wtc.jatmi.TPException;
import weblogic.wtc.jatmi.TuxedoService;
import weblogic.wtc.jatmi.TypedBuffer;
import weblogic.wtc.jatmi.TypedFML32;

import mellano.ejbInfra.jolt.BankDomain;
import mellano.ejbInfra.jolt.Pool;
import mellano.ejbInfra.jolt.transaction.JoltPoolXAResource;
import mellano.ejbInfra.jolt.transaction.JoltXAResource;
import mellano.ejbInfra.jolt.transaction.PoolXAResource;

public class JoltServiceCreatorTest
{
	static final String ADDRESS = "//127.0.0.1:29511";
	static final String INQUIRY = "1 2 -20.0 overdrawn", CUSTLIST = "3 3 [ADAMS, ALLEN, ABBOT] 3";

	/** Calls the generated services as a program (or JoltDlCreator's code) does, with their typed members. */
	static final String CHECK = "package svc;\n"
		+ "public class Check {\n"
		+ "  public static String inquiry(String source) throws Exception {\n"
		+ "    BankINQUIRY s = new BankINQUIRY(); // on -defaultPool\n"
		+ "    s.setACCOUNT_ID(1002);\n"
		+ "    int code = s.call();\n"
		+ "    return code + \" \" + s.getBRANCH_ID() + \" \" + s.getBALANCE() + \" \" + s.getSTATUS();\n"
		+ "  }\n"
		+ "  public static String custlist(String source) throws Exception {\n"
		+ "    BankCUSTLIST s = new BankCUSTLIST(source);\n"
		+ "    s.setPREFIX(new String[] {\"A\"});\n"
		+ "    int code = s.call();\n"
		+ "    int n = s.getCOUNT();\n"
		+ "    return code + \" \" + n + \" \" + java.util.Arrays.asList(s.getNAMES(n)) + \" \" + s.getLEVELSItem(2);\n"
		+ "  }\n"
		+ "}\n";

	static TuxedoDomain domain;
	static TransactionManager tm;

	@BeforeClass
	public static void start() throws Exception
	{
		domain = BankDomain.start(ADDRESS);
		Pool.main(new String[] {"-name", "bankPool", "-address", ADDRESS, "-size", "2"});
		SessionPoolManager.poolmgr.createSessionPool("bankSessions", ADDRESS);
		System.setProperty("weblogic.jdbc.connectionPool.bankJdbc", "jdbc:mellano:jolt:@" + ADDRESS);
		tm = new GeronimoTransactionManager();
		new InitialContext().rebind("javax.transaction.TransactionManager", tm);
	}

	@AfterClass
	public static void stop()
	{
		Pool.removePool("bankPool");
		domain.shutdown();
	}

	/** Write the classes of the bank repository for an access method (and Check), compile them; their class loader. */
	static ClassLoader generate(String accessMethod, String source, boolean tx) throws Exception
	{
		File dir = Files.createTempDirectory("services").toFile();
		Hashtable options = new Hashtable();
		// the services of the domain's repository, read through the domain for jolt
		if ("jolt".equals(accessMethod))
			options.put("-JSL", ADDRESS);
		else
			options.put("-jrepository", BankDomain.REPOSITORY);
		options.put("-d", dir.getPath());
		options.put("-javaPackage", "svc");
		options.put("-accessMethod", accessMethod);
		options.put("-implements", "java.io.Serializable,mellano.ejbInfra.backend.rpc.BackendService");
		options.put("-prefix", "Bank");
		if (source != null)
			options.put("-defaultPool", source);
		if (tx)
			options.put("-tx", Boolean.TRUE);
		new JoltServiceCreator(options).writeServices();
		Files.write(new File(dir, "svc/Check.java").toPath(), CHECK.getBytes());
		return CreatorTest.compile(dir, new String[] {"svc/BankCUSTLIST.java", "svc/BankINQUIRY.java", "svc/BankRESET.java", "svc/Check.java"});
	}

	static String check(ClassLoader loader, String method, String source) throws Exception
	{
		return (String) loader.loadClass("svc.Check").getMethod(method, String.class).invoke(null, source);
	}

	@Test
	public void joltSessionAndPoolClassesCallTheDomain() throws Exception
	{
		String[][] methods = {{"jolt", ADDRESS}, {"pool", "bankPool"}, {"joltPool", "bankSessions"}, {"jdbcPool", "bankJdbc"}};
		for (int i = 0; i < methods.length; i++)
		{
			ClassLoader loader = generate(methods[i][0], methods[i][1], false);
			assertEquals(methods[i][0], INQUIRY, check(loader, "inquiry", null));
			assertEquals(methods[i][0], CUSTLIST, check(loader, "custlist", methods[i][1]));
		}
	}

	@Test
	public void offlineClassesReplyWhatTheirPropertiesFileHolds() throws Exception
	{
		ClassLoader loader = generate("offline", null, false);
		File svc = new File(loader.getResource("svc/Check.class").toURI()).getParentFile();
		File inquiry = new File(svc, "INQUIRY.properties");
		assertEquals("the template: the output fields", "BRANCH_ID[0]=0\nBALANCE[0]=0\nSTATUS[0]=\n",
			new String(Files.readAllBytes(inquiry.toPath())));
		Files.write(inquiry.toPath(), "BRANCH_ID[0]=2\nBALANCE[0]=-20\nSTATUS[0]=overdrawn\n".getBytes());
		Files.write(new File(svc, "CUSTLIST.properties").toPath(),
			"COUNT[0]=3\nNAMES[0]=ADAMS\nNAMES[1]=ALLEN\nNAMES[2]=ABBOT\nLEVELS[2]=\\u0003\n".getBytes());
		// an offline call has no application code
		assertEquals("0" + INQUIRY.substring(1), check(loader, "inquiry", null));
		assertEquals("0" + CUSTLIST.substring(1), check(loader, "custlist", null));
	}

	@Test
	public void offlineCarrayGettersGiveTheDefaultForAKeyTheFileLacks() throws Exception
	{
		File dir = Files.createTempDirectory("services").toFile();
		File repository = new File(dir, "photo.jrepository");
		Files.write(repository.toPath(), ("add PKG/PHOTOS:PHOTO\n"
			+ "add SVC/PHOTO:vs=1:bt=FML:bp:pn=DATA:pt=carray:pf=150:pa=rd:po=5:ep\n").getBytes());
		Hashtable options = new Hashtable();
		options.put("-jrepository", repository.getPath());
		options.put("-d", dir.getPath());
		options.put("-javaPackage", "svc");
		options.put("-accessMethod", "offline");
		new JoltServiceCreator(options).writeServices();
		Class photo = CreatorTest.compile(dir, new String[] {"svc/PHOTO.java"}).loadClass("svc.PHOTO");
		File properties = new File(dir, "svc/PHOTO.properties");
		Files.write(properties.toPath(), "DATA[0]=ab\n".getBytes());
		Object s = photo.newInstance();
		byte[][] data = (byte[][]) photo.getMethod("getDATA", int.class).invoke(s, 2);
		assertEquals("ab", new String(data[0]));
		assertEquals(0, data[1].length);
		assertEquals(0, ((byte[]) photo.getMethod("getDATAItem", int.class).invoke(s, 1)).length);
		Files.write(properties.toPath(), new byte[0]);
		assertEquals(0, ((byte[]) photo.getMethod("getDATA").invoke(photo.newInstance())).length);
	}

	@Test
	public void wtcClassesCallATuxedoServiceWithTheFieldTablesIds() throws Exception
	{
		File tables = Files.createTempDirectory("fml").toFile();
		Files.write(new File(tables, "bank.fml32").toPath(), ("*base 100\n"
			+ "ACCOUNT_ID 10 long\nBRANCH_ID 11 short\nBALANCE 12 double\nSTATUS 13 string\n"
			+ "PREFIX 20 string\nCOUNT 21 long\nNAMES 22 string\nLEVELS 23 char\nRATE 30 float\n").getBytes());
		System.setProperty("FLDTBLDIR32", tables.getPath());
		System.setProperty("FIELDTBLS32", "bank.fml32");
		ClassLoader loader;
		try
		{
			loader = generate("wtc", null, false);
		}
		finally
		{
			System.clearProperty("FLDTBLDIR32");
			System.clearProperty("FIELDTBLS32");
		}
		// field id: the FML type in the high bits (string 5, long 1, char 2), then base + number
		final int prefix = 5 << 25 | 120, count = 1 << 25 | 121, names = 5 << 25 | 122, levels = 2 << 25 | 123;
		TuxedoConnectionFactory tuxedo = new TuxedoConnectionFactory();
		tuxedo.advertise("CUSTLIST", new TuxedoService()
		{
			public Reply service(TypedBuffer request) throws TPException
			{
				String[] customers = {"ADAMS", "BAKER", "ALLEN", "ABBOT"};
				TypedFML32 out = new TypedFML32();
				try
				{
					int n = 0;
					for (int i = 0; i < customers.length; i++)
					{
						if (customers[i].startsWith((String) ((TypedFML32) request).Fget(prefix, 0)))
						{
							out.Fchg(names, n, customers[i]);
							out.Fchg(levels, n++, Byte.valueOf((byte) i));
						}
					}
					out.Fchg(count, 0, Integer.valueOf(n));
					return new Reply(out, n);
				}
				catch (Ferror e)
				{
					throw new TPException(e.getMessage());
				}
			}
		});
		new InitialContext().rebind("tuxedo.services.TuxedoConnection", tuxedo);
		assertEquals(CUSTLIST, check(loader, "custlist", null));
	}

	@Test
	public void txClassesEndTheirJoltTransactionAsTheJtaTransactionEnds() throws Exception
	{
		String[][] methods = {{"jolt", ADDRESS}, {"pool", "bankPool"}, {"joltPool", "bankSessions"}};
		for (int i = 0; i < methods.length; i++)
		{
			ClassLoader loader = generate(methods[i][0], methods[i][1], true);
			BankDomain.lastTx = null;
			assertEquals(INQUIRY, check(loader, "inquiry", null));
			assertNull("outside a JTA transaction, none", BankDomain.lastTx);

			// two calls in one JTA transaction: each has its own Jolt transaction, and both end with it
			tm.begin();
			check(loader, "inquiry", null);
			JoltTransaction committed = BankDomain.lastTx;
			assertEquals(JoltTransaction.ACTIVE, committed.getStatus());
			check(loader, "inquiry", null);
			JoltTransaction committed2 = BankDomain.lastTx;
			tm.commit();
			assertNotSame(committed, committed2);
			assertEquals(methods[i][0], JoltTransaction.COMMITTED, committed.getStatus());
			assertEquals(methods[i][0], JoltTransaction.COMMITTED, committed2.getStatus());

			tm.begin();
			check(loader, "inquiry", null);
			JoltTransaction rolledBack = BankDomain.lastTx;
			check(loader, "inquiry", null);
			JoltTransaction rolledBack2 = BankDomain.lastTx;
			tm.rollback();
			assertNotSame(committed, rolledBack);
			assertEquals(methods[i][0], JoltTransaction.ROLLEDBACK, rolledBack.getStatus());
			assertEquals(methods[i][0], JoltTransaction.ROLLEDBACK, rolledBack2.getStatus());
		}
	}

	@Test
	public void xaResourcesResumedInTheirJtaTransactionKeepTheirJoltTransaction() throws Exception
	{
		tm.begin();
		JoltXAResource jolt;
		PoolXAResource pool;
		Object[] before, after;
		try
		{
			jolt = JoltXAResource.enlistResource(ADDRESS, null);
			pool = PoolXAResource.enlistResource("bankPool", Pool.getPool("bankPool"));
			JoltPoolXAResource joltPool = JoltPoolXAResource.enlistResource("bankSessions", SessionPoolManager.poolmgr.getSessionPool("bankSessions"));
			before = new Object[] {jolt.getJoltTransaction(), pool.getJoltTransaction(), joltPool.getJoltTransaction()};
			Transaction jta = tm.getTransaction();
			XAResource[] resources = {jolt, pool, joltPool};
			for (int i = 0; i < resources.length; i++)
			{
				jta.delistResource(resources[i], XAResource.TMSUSPEND);
				jta.enlistResource(resources[i]);   // start(TMRESUME)
			}
			after = new Object[] {jolt.getJoltTransaction(), pool.getJoltTransaction(), joltPool.getJoltTransaction()};
		}
		finally
		{
			tm.commit();
		}
		for (int i = 0; i < before.length; i++)
			assertSame(before[i], after[i]);
		assertEquals(JoltTransaction.COMMITTED, jolt.getJoltTransaction().getStatus());
		assertEquals(JoltTransaction.COMMITTED, pool.getJoltTransaction().getStatus());
	}

	@Test
	public void classesBuiltOnASessionCallThroughIt() throws Exception
	{
		String[] methods = {"jolt", "pool"};
		for (int i = 0; i < methods.length; i++)
		{
			Class inquiry = generate(methods[i], null, false).loadClass("svc.BankINQUIRY");
			JoltSessionAttributes attr = new JoltSessionAttributes();
			attr.setString(JoltSessionAttributes.APPADDRESS, ADDRESS);
			JoltSession session = new JoltSession(attr, null, null, null, null);
			Object s = inquiry.getConstructor(JoltSession.class).newInstance(session);
			inquiry.getMethod("setACCOUNT_ID", int.class).invoke(s, 1001);
			assertEquals(methods[i], 0, inquiry.getMethod("call").invoke(s));
			assertEquals(250.5, inquiry.getMethod("getBALANCE").invoke(s));
			assertTrue("the caller's session stays open", session.isAlive());
			session.endSession();
		}
	}

	@Test
	public void poolClassesCallThePoolOfTheirSource() throws Exception
	{
		// a pool on a domain with the bank's repository but no INQUIRY service
		String other = "//127.0.0.1:29512";
		TuxedoDomain otherDomain = TuxedoDomain.create(other, BankDomain.REPOSITORY);
		Pool.main(new String[] {"-name", "otherPool", "-address", other, "-size", "1"});
		try
		{
			ClassLoader loader = generate("pool", "bankPool", false);
			loader.loadClass("svc.BankINQUIRY").getConstructor(String.class).newInstance("otherPool");
			// the next one, on bankPool (-defaultPool), calls bankPool
			assertEquals(INQUIRY, check(loader, "inquiry", null));
		}
		finally
		{
			Pool.removePool("otherPool");
			otherDomain.shutdown();
		}
	}
}
