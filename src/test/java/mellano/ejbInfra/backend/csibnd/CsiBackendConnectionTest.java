/*
 * Calls a Calc servant through a CORBA backend connection, against an agent server that runs in
 * the test process, is started once per class and is shared by all tests. The division runs twice,
 * once with the connection's own object references and once with plain org.omg.CORBA.Object
 * proxies (the "dii" setting). It covers IN, OUT and return parameters, a timeout that closes the
 * connection, a user exception raised as its typed class, failures for an unknown server or test
 * interface, and a failed commit that still lets the next getTransaction begin again. Connections
 * are built by open or by hand from Properties.
 */
package mellano.ejbInfra.backend.csibnd;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EmptyStackException;
import java.util.Properties;

import mellano.ejbInfra.backend.CORBAbnd.CORBABackendConnection;
import mellano.ejbInfra.backend.CORBAbnd.CORBABackendProcedure;
import mellano.ejbInfra.backend.CORBAbnd.CORBAParam;
import mellano.ejbInfra.backend.CORBAbnd.CORBARequest;
import mellano.ejbInfra.backend.CORBAbnd.CORBAResponse;
import mellano.ejbInfra.backend.CORBAbnd.OperationTimeoutException;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TRANSACTION_ROLLEDBACK;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CosTransactions.Current;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

import csi.UtAgentServer;

public class CsiBackendConnectionTest {

	/**
	 * Started in startAgent and shut down in stopAgent; each test connects to its port.
	 */
	static UtAgentServer agent;

	/** The service's user exception Failed, with its helper */
	public static class Failed extends org.omg.CORBA.UserException {
	}

	public static class FailedHelper {
		public static String id() { return "IDL:Calc/Failed:1.0"; }
		/**
		 * Reads and drops the repository id string that _invoke writes as the whole exception
		 * body, then builds the exception.
		 */
		public static Failed read(InputStream in) { in.read_string(); return new Failed(); }
	}

	/** The service: long divide(in long a, in long b, out long rest, out string text); slow(); fail() raises Failed; testConnection() */
	public static class Calc extends Servant implements InvokeHandler {
		/**
		 * IDL:Calc:1.0 is the only interface the servant reports.
		 */
		public String[] _all_interfaces(POA poa, byte[] id) {
			return new String[] { "IDL:Calc:1.0" };
		}

		/**
		 * Picks the reply by operation name: fail gets an exception reply that holds only the
		 * Failed id, slow sleeps before sending an empty reply, divide reads two longs and writes
		 * the quotient, remainder and text in that order, and any other name, such as
		 * testConnection, gets an empty reply.
		 */
		public OutputStream _invoke(String method, InputStream in, ResponseHandler rh) {
			if (method.equals("fail")) {
				OutputStream out = rh.createExceptionReply();
				out.write_string(FailedHelper.id());
				return out;
			}
			if (method.equals("slow")) {
				// Three seconds is longer than the 1000 ms operation timeout set in the timeout
				// test.
				try { Thread.sleep(3000); } catch (InterruptedException e) {}
			}
			OutputStream out = rh.createReply();
			if (method.equals("divide")) {
				int a = in.read_long(), b = in.read_long();
				// For example, a=17 and b=5 write 3, then 2, then "17/5".
				out.write_long(a / b);
				out.write_long(a % b);
				out.write_string(a + "/" + b);
			}
			return out;
		}
	}

	/** The application's connection; with "dii" set it hands out plain org.omg.CORBA.Object references */
	public static class Connection extends csiBackendConnection {
		boolean dii;

		protected void completeConnection(Properties params) {
			// Only the presence of the property counts; any value turns the proxies on.
			dii = params.getProperty("dii") != null;
		}

		public org.omg.CORBA.Object getInterface(String name) {
			final org.omg.CORBA.Object ref = super.getInterface(name);
			if (!dii)
				return ref;
			// The proxy implements only org.omg.CORBA.Object, so the connection cannot see the
			// concrete class of the reference behind it.
			return (org.omg.CORBA.Object) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { org.omg.CORBA.Object.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
					try {
						return m.invoke(ref, args);
					} catch (InvocationTargetException e) {
						// Throws the exception the reference itself raised, not the reflective
						// wrapper around it.
						throw e.getCause();
					}
				}
			});
		}

		/**
		 * Transactions are stubbed: getTransaction returns null, so every call runs without one.
		 */
		public BackendTransaction getTransaction() { return null; }
		public void commitTransaction() {}
		public void rollbackTransaction() {}
	}

	public static class Divide extends CORBABackendProcedure {
		/**
		 * The name joins the service that is registered with the agent and the operation that
		 * _invoke dispatches on.
		 */
		public String getServiceName() { return "Calc.divide"; }
		public boolean isTransactionMode() { return false; }
	}

	public static class Slow extends CORBABackendProcedure {
		public String getServiceName() { return "Calc.slow"; }
		public boolean isTransactionMode() { return false; }
	}

	public static class Fail extends CORBABackendProcedure {
		public String getServiceName() { return "Calc.fail"; }
		public boolean isTransactionMode() { return false; }
	}

	@BeforeClass
	public static void startAgent() throws Exception {
		// The agent serves the server name CALCSRV, which each connection asks for through its
		// "server" property.
		agent = new UtAgentServer("CALCSRV");
		agent.addService("Calc", new Calc());
	}

	@AfterClass
	public static void stopAgent() {
		agent.shutdown();
	}

	static Connection open(boolean dii, String timeout) throws Exception {
		Properties p = new Properties();
		p.setProperty("serverAddress", "//127.0.0.1:" + agent.getPort());
		p.setProperty("server", "CALCSRV");
		// The value is handed over as text; the tests pass both "5" and "1000ms".
		p.setProperty("operationTimeout", timeout);
		// blocking connections, so that closing the ORB on a timeout ends the pending call
		p.setProperty("com.sun.corba.ee.transport.ORBUseNIOSelectToWait", "false");
		p.setProperty("com.sun.corba.ee.transport.ORBConnectionSocketType", "Socket");
		// Without "dii" the connection is given a test interface; with it, test falls back to the
		// statement.
		if (dii)
			p.setProperty("dii", "yes");
		else
			p.setProperty("testInterface", "Calc");
		Connection con = new Connection();
		con.open(p);
		return con;
	}

	@Test
	public void dividesThroughObjectImplAndDii() throws Exception {
		// Pass 0 uses the connection's own references and pass 1 uses the proxies.
		for (int i = 0; i < 2; i++) {
			boolean dii = i == 1;
			Connection con = open(dii, "5");
			CORBARequest req = new CORBARequest();
			// The parameters are inserted in the order the servant reads and writes them: a and b
			// in, then rest and text out, then the return value.
			req.insertParam(new CORBAParam(CORBAParam.IN, "a", new Integer(17)));
			req.insertParam(new CORBAParam(CORBAParam.IN, "b", new Integer(5)));
			req.insertParam(new CORBAParam(CORBAParam.OUT, "rest", TCKind.tk_long));
			StringHolder text = new StringHolder();
			// Unlike "rest", which gives only a type code, "text" passes a holder that the call
			// fills in.
			req.insertParam(new CORBAParam(CORBAParam.OUT, "text", text));
			req.insertParam(new CORBAParam(CORBAParam.RETTYPE, "ret", TCKind.tk_long));
			CORBAResponse resp = new CORBAResponse();
			con.createProcedure(Divide.class).callWait(con.getTransaction(), req, resp);

			// OUT values come back in inoutParams, keyed by parameter name.
			Object ret = resp.returnValue, rest = resp.inoutParams.get("rest");
			if (dii) {
				// Through the proxies the results come back as Any and must be extracted; 17
				// divided by 5 gives 3 with remainder 2.
				ret = new Integer(((Any) ret).extract_long());
				rest = new Integer(((Any) rest).extract_long());
			}
			assertEquals(new Integer(3), ret);
			assertEquals(new Integer(2), rest);
			assertEquals("17/5", text.value);
			// The response holds the very holder that was passed in, not a copy.
			assertSame(text, resp.inoutParams.get("text"));
			try {
				((com.sun.corba.ee.spi.orb.ORB) con.getORB()).getInvocationInfo();
				fail("reply not released");
			} catch (EmptyStackException e) {
			}
			// the test interface's method, or (none named) the service of the statement got and freed
			assertTrue(con.test("select Calc"));
			con.close();
			assertTrue(con.isClosed());
		}
	}

	@Test
	public void slowOperationTimesOutAndClosesTheConnection() throws Exception {
		for (int i = 0; i < 2; i++) {
			// A timeout of 1000 ms runs out during the servant's three-second sleep.
			Connection con = open(i == 1, "1000ms");
			try {
				con.createProcedure(Slow.class).callWait(null, new CORBARequest(), new CORBAResponse());
				fail("no timeout");
			} catch (OperationTimeoutException e) {
			}
			assertEquals(CORBABackendConnection.ERR_OPERATION_TIMEOUT, con.getLastError());
			// The connection closes on its own; this waits at most 50 × 100 ms = 5 s for it.
			for (int k = 0; k < 50 && !con.isClosed(); k++)
				Thread.sleep(100);
			assertTrue(con.isClosed());
		}
	}

	@Test
	public void userExceptionOfAStreamCallIsThrownTyped() throws Exception {
		Connection con = open(false, "5");
		CORBARequest req = new CORBARequest();
		// An EXCEPTION parameter names the helper class used to read the user exception from the
		// reply.
		req.insertParam(new CORBAParam(CORBAParam.EXCEPTION, "failed", FailedHelper.class));
		try {
			con.createProcedure(Fail.class).callWait(null, req, new CORBAResponse());
			fail("no exception");
		} catch (Failed e) {
		}
		con.close();
	}

	@Test
	public void closeEndsTheOrbWhenTheAgentFails() throws Exception {
		Properties p = new Properties();
		p.setProperty("serverAddress", "//127.0.0.1:" + agent.getPort());
		// The agent serves no NOSUCHSRV: open still succeeds, but close then throws a CORBA system
		// exception.
		p.setProperty("server", "NOSUCHSRV");
		Connection con = new Connection();
		con.open(p);
		try {
			con.close();
			fail("agent closed");
		} catch (org.omg.CORBA.SystemException e) {
		}
		// The ORB is released even though close threw.
		assertNull(con.getORB());
	}

	@Test
	public void testOfAMissingTestInterfaceFails() throws Exception {
		Properties p = new Properties();
		p.setProperty("serverAddress", "//127.0.0.1:" + agent.getPort());
		p.setProperty("server", "CALCSRV");
		// The agent offers no NoSuch interface, so the test fails and the connection is closed.
		p.setProperty("testInterface", "NoSuch");
		Connection con = new Connection();
		con.open(p);
		assertFalse(con.test("select NoSuch"));
		assertTrue(con.isClosed());
	}

	@Test
	public void failedCommitEndsTheTransaction() throws Exception {
		final int[] begun = new int[1];
		final Current curr = (Current) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Current.class },
				new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (m.getName().equals("begin"))
					begun[0]++;
				else if (m.getName().equals("commit"))
					throw new TRANSACTION_ROLLEDBACK();
				return null;
			}
		});
		// Only resolveCurrentTransaction matters here; the other methods are stubs.
		CORBABackendConnection con = new CORBABackendConnection() {
			public Current resolveCurrentTransaction() { return curr; }
			public ORB getORB() { return null; }
			public org.omg.CORBA.Object getInterface(String name) { return null; }
			public void open(Properties params) {}
			public void close() {}
			public boolean isClosed() { return false; }
			public BackendProcedure createProcedure(Class procClass) { return null; }
			public boolean test(String statement) { return true; }
		};
		con.getTransaction();
		try {
			con.commitTransaction();
			fail("committed");
		} catch (TRANSACTION_ROLLEDBACK e) {
		}
		con.getTransaction();
		// A count of two shows that getTransaction began a new transaction after the failed
		// commit.
		assertEquals(2, begun[0]);
	}
}
