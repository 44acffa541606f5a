/*
 * With weblogic.system.name set to node1, a router given no session information (both arguments
 * null) returns just node1, and ServerInfoBean reports the same name.
 */
package mellano.ejbInfra.wl.cluster;

import static org.junit.Assert.*;

import org.junit.Test;

public class SessionCallRouterTest
{
	@Test
	public void routesCallsToTheLocalServerWhenNoSessionInfo() throws Exception
	{
		System.setProperty("weblogic.system.name", "node1");
		String[] servers = new SessionCallRouter().getServerList(null, null);
		assertEquals(1, servers.length);
		assertEquals("node1", servers[0]);
		assertEquals("node1", new ServerInfoBean().getServerName());
	}
}
