/*
 * Runs one ORDERS call end to end through WTCBackendConnection against an in-process Tuxedo
 * domain, then checks how the connection reports itself before and after close. OrdersService
 * stands in for the remote side and works on FML32 buffers keyed by the shared field ids. The
 * connection factory that advertises the service is rebound in JNDI before the connection is
 * opened. Orders ties the service name to Request and Response. Response, a WTCListOutput counted
 * by its rows field, builds one Row per reported line before those lines are read back.
 */
package mellano.ejbInfra.backend.wtc;

import static org.junit.Assert.*;

import java.util.Properties;

import javax.naming.InitialContext;

import mellano.ejbInfra.backend.rpc.BackendProcedure;

import org.junit.Test;

import weblogic.wtc.gwt.TuxedoConnectionFactory;
import weblogic.wtc.jatmi.Ferror;
import weblogic.wtc.jatmi.Reply;
import weblogic.wtc.jatmi.TPException;
import weblogic.wtc.jatmi.TuxedoService;
import weblogic.wtc.jatmi.TypedBuffer;
import weblogic.wtc.jatmi.TypedFML32;

public class WTCBackendConnectionTest
{
	/**
	 * FML32 field ids shared by the request, the response and the fake service; ITEM and PRICE
	 * repeat once per line, at occurrence 0, 1 and so on.
	 */
	static final int ACCOUNT = 1, NAME = 2, ITEM = 3, PRICE = 4, ROWS = 5, GREETING = 6, NOTE = 7;

	public static class Request
	{
		public WTCInt account = new WTCInt(ACCOUNT, 10);
		public WTCString name = new WTCString(NAME, "ada");
		public WTCString[] items = { new WTCString(ITEM, "pen"), new WTCString(ITEM, "ink") };
		/**
		 * Built with the extra true flag; the last assertion of the call expects this value never
		 * to reach the service.
		 */
		public WTCString note = new WTCString(NOTE, "not sent", true);
	}

	public static class Row
	{
		public WTCString item = new WTCString(ITEM, null);
		public WTCDouble price = new WTCDouble(PRICE, 0);
	}

	public static class Response extends WTCListOutput
	{
		public WTCString greeting = new WTCString(GREETING, null);
		public WTCShort rows = new WTCShort(ROWS, (short)0);
		public Row[] lines;
		public WTCString note = new WTCString(NOTE, "kept");

		/**
		 * Class.getField looks the counter up by name and throws NoSuchFieldException if rows is
		 * renamed or made non-public.
		 */
		public Response() throws Exception { super(Response.class.getField("rows")); }
		/**
		 * Builds one fresh Row per line reported in rows, so rows 2 gives lines[0] and lines[1] to
		 * receive the ITEM and PRICE occurrences 0 and 1.
		 */
		public void rowCountRetrieved()
		{
			lines = new Row[rows.get()];
			for (int i = 0; i < lines.length; i++)
				lines[i] = new Row();
		}
		public boolean hasMoreResults() { return false; }
		public int getTotalCount() { return rows.get(); }
	}

	public static class Orders extends WTCBackendProcedure
	{
		public String getServiceName() { return "ORDERS"; }
		public Class getRequestClass() { return Request.class; }
		public Class getResponseClass() { return Response.class; }
		public boolean isTransactionMode() { return false; }
	}

	/** the Tuxedo side: one price line per item, the account number times the line number */
	static class OrdersService implements TuxedoService
	{
		/**
		 * Greets NAME, upper-cases each ITEM occurrence and prices it at account times (n + 1),
		 * then sets ROWS to the number of items; with account 10 and items pen and ink this gives
		 * PEN 10.0, INK 20.0 and rows 2.
		 */
		public Reply service(TypedBuffer request) throws TPException
		{
			TypedFML32 in = (TypedFML32)request, out = new TypedFML32();
			try {
				int account = ((Integer)in.Fget(ACCOUNT, 0)).intValue();
				out.Fchg(GREETING, 0, "orders of " + in.Fget(NAME, 0));
				short n = 0;
				try {
					// Stops only when Fget throws Ferror for the first missing ITEM occurrence, so
					// n then equals the item count.
					for (;; n++) {
						out.Fchg(ITEM, n, ((String)in.Fget(ITEM, n)).toUpperCase());
						out.Fchg(PRICE, n, new Double(account * (n + 1)));
					}
				} catch (Ferror end) { }
				out.Fchg(ROWS, 0, new Short(n));
				// NOTE is copied only when the request carries it; its absence is not an error.
				try { out.Fchg(NOTE, 0, in.Fget(NOTE, 0)); } catch (Ferror absent) { }
			} catch (Ferror e) {
				// Any other missing field, such as ACCOUNT or NAME, fails the call as a
				// TPException.
				throw new TPException(e.getMessage());
			}
			return new Reply(out, 0);
		}
	}

	@Test
	public void callsAServiceOfTheDomainAndReadsItsListReply() throws Exception
	{
		TuxedoConnectionFactory domain = new TuxedoConnectionFactory();
		domain.advertise("ORDERS", new OrdersService());
		// Bound before open so the connection opened below can reach this domain.
		new InitialContext().rebind("tuxedo.services.TuxedoConnection", domain);

		WTCBackendConnection con = new WTCBackendConnection();
		con.open(new Properties());
		BackendProcedure proc = con.createProcedure(Orders.class);
		Response res = new Response();
		proc.callWait(con.getTransaction(), new Request(), res);

		assertEquals("orders of ada", res.greeting.get());
		assertEquals(2, res.getTotalCount());
		assertEquals("PEN", res.lines[0].item.get());
		assertEquals(10.0, res.lines[0].price.get(), 0);
		assertEquals("INK", res.lines[1].item.get());
		assertEquals(20.0, res.lines[1].price.get(), 0);
		// the empty request field is not sent, so the reply lacks it and the response keeps its value
		assertEquals("kept", res.note.get());

		// test(null) is expected to be true while the connection is open and false once it is
		// closed.
		assertTrue(con.test(null));
		con.close();
		assertTrue(con.isClosed());
		assertFalse(con.test(null));
	}
}
