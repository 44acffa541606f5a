/*
 * Starts a local Jolt domain and runs EventJoltListener's main on its address with Handler. It
 * then posts an unsolicited message and waits until the handler has recorded the message's STRING
 * field.
 */
package mellano.ejbInfra.event;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import bea.jolt.JoltMessage;
import bea.jolt.TuxedoDomain;

public class EventJoltListenerTest
{
	static final Vector events = new Vector();

	public static class Handler implements EventHandler
	{
		public String handleEvent(Object event)
		{
			String text = ((JoltMessage) event).getStringDef("STRING", null);
			System.out.println("Handled: " + text);
			// The lock pairs with the test's wait on the same vector; notifyAll wakes the test as
			// soon as the text is in.
			synchronized (events)
			{
				events.addElement(text);
				events.notifyAll();
			}
			return "handled";
		}
	}

	@Test
	public void unsolicitedMessageReachesTheHandlerNamedOnTheCommandLine() throws Exception
	{
		String address = "//127.0.0.1:29413";
		TuxedoDomain domain = TuxedoDomain.create(address, null);
		try
		{
			EventJoltListener.main(new String[] {"-address", address, "-handler", Handler.class.getName()});
			JoltMessage message = new JoltMessage();
			message.addString("STRING", "flush accounts");
			domain.post(".UNSOLMSG", message);
			synchronized (events)
			{
				// Waits at most 10 seconds in 200 ms slices, rechecking the condition after each
				// wake-up because wait can return early.
				long end = System.currentTimeMillis() + 10000;
				while (events.isEmpty() && System.currentTimeMillis() < end)
					events.wait(200);
			}
			assertEquals("[flush accounts]", events.toString());
		}
		finally
		{
			domain.shutdown();
		}
	}
}
