/*
 * Checks that XmlBackendConnection procedures reading the same source id share one parse, and that
 * a failed parse is not kept for later calls. Sources serves a fixed small document for any id and
 * records each id it is asked for, so the opened list counts the parses. Request is both the
 * parser request and its state handler: it names the source and collects the texts of one tag into
 * the caller's response Vector.
 */
package mellano.ejbInfra.backend.xml;

import static org.junit.Assert.*;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.enjutil.xml.StateHandler;

import java.io.StringReader;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlBackendConnectionTest
{
	static class Sources extends XmlBackendConnection
	{
		/**
		 * Each source id requested, in order; one entry means one parse.
		 */
		Vector opened = new Vector();

		public InputSource getInputSource(Object sourceId)
		{
			opened.addElement(sourceId);
			// One shop document per id, with exactly one item (pen) and one price (3).
			return new InputSource(new StringReader("<shop id='" + sourceId + "'><item>pen</item><price>3</price></shop>"));
		}
		public void open(Properties params) {}
		public void close() {}
		public boolean isClosed() { return false; }
		public BackendTransaction getTransaction() { return null; }
		public void commitTransaction() {}
		public void rollbackTransaction() {}
		public boolean test(String statement) { return true; }
	}

	public static class Proc extends XmlBackendProcedure
	{
		public void close() {}
		public Class getResponseClass() { return Vector.class; }
		public String getServiceName() { return "shop"; }
		public boolean isTransactionMode() { return false; }
	}

	/** Reads the texts of the named elements into its response Vector. */
	static class Request implements ParserRequest, StateHandler
	{
		String source, tag;
		Vector response;
		Request(String source, String tag) { this.source = source; this.tag = tag; }
		public Object getSourceId() { return source; }
		public StateHandler getStateHandler() { return this; }
		public void setResponseObject(Object response) { this.response = (Vector) response; }
		public void handleDocument(Document document)
		{
			// Takes the first child of each matching element as its text, so every matched element
			// is expected to hold text.
			NodeList nl = document.getElementsByTagName(tag);
			for (int i = 0; i < nl.getLength(); i++)
				response.addElement(nl.item(i).getFirstChild().getNodeValue());
		}
	}

	@Test
	public void proceduresOnOneSourceShareOneParse() throws Exception
	{
		Sources con = new Sources();
		BackendProcedure items = con.createProcedure(Proc.class);
		BackendProcedure prices = con.createProcedure(Proc.class);
		Vector itemOut = new Vector(), priceOut = new Vector(), otherOut = new Vector();
		// Both procedures start on source "a" before either waits.
		items.call(null, new Request("a", "item"));
		prices.call(null, new Request("a", "price"));

		// Waiting on one of the two "a" procedures leaves itemOut empty; it is filled only after
		// prices also waits.
		items.wait(itemOut);
		assertTrue(itemOut.isEmpty());
		// A call on a different source, "b", is served on its own and does not fill the pending
		// "a" output.
		con.createProcedure(Proc.class).callWait(null, new Request("b", "item"), otherOut);
		assertEquals("[pen]", otherOut.toString());
		assertTrue(itemOut.isEmpty());

		prices.wait(priceOut);
		assertEquals("[pen]", itemOut.toString());
		assertEquals("[3]", priceOut.toString());
		// "a" appears once although two procedures read it, and "b" once.
		assertEquals("[a, b]", con.opened.toString());
	}

	@Test
	public void failedParseFailsTheCallAndIsNotReused() throws Exception
	{
		// Still records each requested id through super, but always returns the unclosed document
		// "<shop>", so every parse fails.
		Sources con = new Sources()
		{
			public InputSource getInputSource(Object sourceId)
			{
				super.getInputSource(sourceId);
				return new InputSource(new StringReader("<shop>"));
			}
		};
		for (int i = 0; i < 2; i++)
		{
			try
			{
				con.createProcedure(Proc.class).callWait(null, new Request("a", "item"), new Vector());
				fail("no parse error");
			}
			catch (Exception e) {}
		}
		// Two failing calls open "a" twice, so the failed parse was not reused.
		assertEquals("[a, a]", con.opened.toString());
	}
}
