/*
 * Checks that DefaultEventProducer delivers events to a named handler class, both directly and
 * through its ejb and jms transports. It also checks that the built-in handler names flush the
 * object cache, refresh the UAMS manager, empty the RDM reference cache, and flush or replace
 * TopLink DL context factories. Handler appends each event's words, joined by spaces, to the
 * static events vector that the first test reads.
 */
package mellano.ejbInfra.event;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;

import mellano.ejbInfra.EjbContainer;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.rdm.RdmFactory;
import mellano.uams.UamsSystem;

import org.junit.ClassRule;
import org.junit.Test;

import com.mellano.persistence.dlinfra.DLContextFactory;

public class DefaultEventProducerTest
{
	@ClassRule
	public static EjbContainer container = new EjbContainer();

	/**
	 * Static because handlers are named by class rather than passed as objects. A Vector, so
	 * appends from a delivery thread are synchronized.
	 */
	static final Vector events = new Vector();

	/** Keeps and prints each event (also used by the README's commands). */
	public static class Handler implements EventHandler
	{
		public String handleEvent(Object event) throws Exception
		{
			// The event is a String array; for the main() runs it is the command line itself, so
			// the recorded text is those arguments joined by spaces.
			events.addElement(String.join(" ", (String[]) event));
			System.out.println("Handler got: " + events.lastElement());
			return "handled";
		}
	}

	@Test
	public void eventReachesTheHandlerLocallyAndThroughTheEjbAndJmsTransports() throws Exception
	{
		String h = Handler.class.getName();
		assertEquals("handled", new DefaultEventProducer().onEvent(h, new String[] {"local"}));
		DefaultEventProducer.main(new String[] {"-transport", "ejb", "-handler", h});
		DefaultEventProducer.main(new String[] {"-transport", "jms", "-handler", h});
		// The JMS event may arrive late, so this polls up to 100 times at 100 ms (10 seconds at
		// most) and stops once all three events are in.
		for (int i = 0; i < 100 && events.size() < 3; i++)
			Thread.sleep(100);
		assertEquals("[local, -transport ejb -handler " + h + ", -transport jms -handler " + h + "]", events.toString());
	}

	@Test
	public void handlersFlushTheObjectCacheAndTheProductsCaches() throws Exception
	{
		// The cache table is reached by reflection so the test can plant an entry and then see it
		// cleared.
		Field f = ContainerContext.getInstance().getObjectCache().getClass().getDeclaredField("cache");
		f.setAccessible(true);
		Hashtable cache = (Hashtable) f.get(ContainerContext.getInstance().getObjectCache());
		cache.put("key", "data");
		DefaultEventProducer producer = new DefaultEventProducer();
		// The "ejb" handler with the "ejbInfra" target must empty the whole table, planted key
		// included.
		producer.onEvent("ejb", "ejbInfra", new String[0]);
		assertTrue(cache.isEmpty());

		int refreshes = UamsSystem.getUamsManager().getRefreshCount();
		// The uams handler returns null and raises the manager's refresh count by exactly one.
		assertNull(producer.onEvent("uams", new String[0]));
		assertEquals(refreshes + 1, UamsSystem.getUamsManager().getRefreshCount());

		producer.onEvent("rdm", new String[] {"-factoryClassName", RdmFactory.class.getName()});
		assertEquals(1, RdmFactory.getInstance().refCache.getEmptyCount());

		DLContextFactory a = DLContextFactory.getInstance("a");
		// With -cacheOnly, the factory of each listed server is flushed in place. Without it, as
		// below, the factory for a is replaced by a new instance.
		producer.onEvent("toplink", new String[] {"-cacheOnly", "-servers", "a", "b"});
		assertEquals(1, a.getFlushCount());
		assertEquals(1, DLContextFactory.getInstance("b").getFlushCount());
		producer.onEvent("toplink", new String[] {"-servers", "a"});
		assertNotSame(a, DLContextFactory.getInstance("a"));
	}

	/** A TopLink factory whose flush always fails. */
	public static class FailingFactory
	{
		/**
		 * The producer is pointed at this class by -dlContextFactoryName and reaches these methods
		 * by reflection. That is why the flush failure surfaces wrapped in
		 * InvocationTargetException.
		 */
		public static FailingFactory getInstance() { return new FailingFactory(); }
		public static FailingFactory getInstance(String server) { return new FailingFactory(); }
		public void flushCacheContent(boolean validate) { throw new IllegalStateException("flush failed"); }
	}

	@Test(timeout = 20000)
	public void toplinkHandlerReportsAFailingValidatedFlush() throws Exception
	{
		String f = FailingFactory.class.getName();
		// The first row flushes the default factory and the second the one for server a; both must
		// report the flush failure.
		String[][] args = {{"-cacheOnly", "-doValidation", "-dlContextFactoryName", f},
				{"-cacheOnly", "-doValidation", "-dlContextFactoryName", f, "-servers", "a"}};
		for (int i = 0; i < args.length; i++) {
			try {
				new DefaultEventProducer().onEvent("toplink", args[i]);
				fail();
			} catch (InvocationTargetException e) {
				assertEquals("flush failed", e.getTargetException().getMessage());
			}
		}
	}
}
