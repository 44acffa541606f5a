/*
 * Calls the INQUIRY service of a bank domain that runs in the test process, through a Jolt backend
 * connection: inside and outside transactions, with commit and rollback, with failures mapped to
 * exception classes, with a health test and reconnect after links are dropped, and with field
 * arrays that have unset slots. Request and response classes expose Jolt fields as public members
 * named after the service's fields. Opening a connection after the domain has been shut down must
 * fail.
 */
package mellano.ejbInfra.backend.joltbnd;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

import bea.jolt.JoltTransaction;
import bea.jolt.TuxedoDomain;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.exceptions.BackendApplicationException;
import mellano.ejbInfra.exceptions.BackendNotAccessibleException;
import mellano.ejbInfra.exceptions.BackendTransactionException;
import mellano.ejbInfra.exceptions.ServiceNotInvokedException;
import mellano.ejbInfra.jolt.BankDomain;

public class JoltBackendConnectionTest
{
	public static class Inquiry extends JoltBackendProcedure
	{
		public String getServiceName() { return "INQUIRY"; }
		public Class getRequestClass() { return Request.class; }
		public Class getResponseClass() { return Response.class; }
		public boolean isTransactionMode() { return true; }

		public static class Request
		{
			/**
			 * ACCOUNT_ID is the field name sent to the service.
			 */
			public JoltInt accountId;
			public Request(int id) { accountId = new JoltInt("ACCOUNT_ID", id); }
		}

		public static class Response extends JoltBaseResponse
		{
			public JoltDouble balance = new JoltDouble("BALANCE", 0d);
		}
	}

	/** An inquiry whose fields are in arrays with an unset slot. */
	public static class Slots extends JoltBaseResponse
	{
		/**
		 * The second slot of each array is left null.
		 */
		public JoltInt[] accountId = { new JoltInt("ACCOUNT_ID", 1001), null };
		public JoltDouble[] balance = { new JoltDouble("BALANCE", 0d), null };
	}

	public static class NoSuch extends Inquiry
	{
		/**
		 * Inherits Inquiry's classes but names a service the domain does not offer.
		 */
		public String getServiceName() { return "NOSUCH"; }
	}

	static JoltTransaction call(JoltBackendConnection con, boolean inTx, int account) throws Exception
	{
		BackendProcedure inquiry = con.createProcedure(Inquiry.class);
		// The Jolt transaction is read before the call so it can be compared with the one the
		// domain recorded; outside a transaction both are null.
		JoltTransaction jt = inTx ? ((JoltBackendTransaction) con.getTransaction()).getJoltTransaction() : null;
		Inquiry.Response out = new Inquiry.Response();
		inquiry.callWait(inTx ? con.getTransaction() : null, new Inquiry.Request(account), out);
		// Account 1001 has a balance of 250.5.
		assertEquals(250.5, out.balance.get(), 0);
		assertSame(jt, BankDomain.lastTx);
		inquiry.close();
		return jt;
	}

	static void fails(JoltBackendConnection con, Class procedure, int account, Class expected) throws Exception
	{
		try
		{
			con.createProcedure(procedure).callWait(null, new Inquiry.Request(account), new Inquiry.Response());
			fail(expected.getName());
		}
		catch (Exception e)
		{
			// Compares the exact class, so a subclass of the expected exception fails the check.
			assertEquals(expected, e.getClass());
		}
	}

	@Test
	public void transactionsHealthTestAndServiceFailures() throws Exception
	{
		String address = "//127.0.0.1:29415";
		TuxedoDomain domain = BankDomain.start(address);
		JoltBackendConnection con = new JoltBackendConnection();
		Properties props = new Properties();
		props.setProperty("serverAddress", address);
		try
		{
			con.open(props);
			JoltTransaction committed = call(con, true, 1001);
			con.commitTransaction();
			assertEquals(JoltTransaction.COMMITTED, committed.getStatus());
			JoltTransaction rolledBack = call(con, true, 1001);
			// After the commit, getTransaction began a new transaction.
			assertNotSame(committed, rolledBack);
			con.rollbackTransaction();
			assertEquals(JoltTransaction.ROLLEDBACK, rolledBack.getStatus());

			// a service that fails inside a transaction leaves it to be rolled back
			JoltTransaction failed = ((JoltBackendTransaction) con.getTransaction()).getJoltTransaction();
			try
			{
				// Account 999 does not exist, so the service fails with an application exception.
				con.createProcedure(Inquiry.class).callWait(con.getTransaction(), new Inquiry.Request(999), new Inquiry.Response());
				fail("no account 999");
			}
			catch (BackendApplicationException e)
			{
			}
			try
			{
				con.commitTransaction();
				fail("committed after a failed service");
			}
			catch (BackendTransactionException e)
			{
				assertEquals(JoltTransaction.ROLLEDBACK, failed.getStatus());
			}

			fails(con, Inquiry.class, 999, BackendApplicationException.class);
			// NOSUCH is not offered by the domain, so the service is never invoked.
			fails(con, NoSuch.class, 1001, ServiceNotInvokedException.class);

			assertTrue(con.test(null));
			domain.dropLinks();
			// Once the domain drops its links, the health test fails.
			assertFalse(con.test(null));
			call(con, false, 1001);
			assertTrue("reconnected for the call", con.test(null));

			// an unset slot of an input or output array is skipped, as a null field is
			Slots slots = new Slots();
			// Slots serves as both the request and the response.
			con.createProcedure(Inquiry.class).callWait(null, new Slots(), slots);
			assertEquals(250.5, slots.balance[0].get(), 0);
		}
		finally
		{
			con.close();
			domain.shutdown();
		}
		try
		{
			// After shutdown, opening a new connection reports the backend as not accessible.
			new JoltBackendConnection().open(props);
			fail("opened a connection to a domain that was shut down");
		}
		catch (BackendNotAccessibleException e)
		{
		}
	}
}
