package mellano.ejbInfra.event;

import static org.junit.Assert.*;

import mellano.ejbInfra.EjbContainer;

import org.junit.ClassRule;
import org.junit.Test;

public class EventTransportTest
{
	@ClassRule
	public static EjbContainer container = new EjbContainer();

	static final java.util.Vector events = new java.util.Vector();

	public static class Handler implements EventHandler
	{
		public String handleEvent(Object event) throws Exception
		{
			events.addElement(String.join(",", (String[]) event));
			return "handled";
		}
	}

	@Test
	public void ejbTransportDispatchesInTheContainer() throws Exception
	{
		String[] args = {"-transport", "ejb", "-handler", Handler.class.getName()};
		assertEquals("handled", new DefaultEventProducer().onEvent("ejb", Handler.class.getName(), args));
		assertEquals("[-transport,ejb,-handler," + Handler.class.getName() + "]", events.toString());
	}
}
