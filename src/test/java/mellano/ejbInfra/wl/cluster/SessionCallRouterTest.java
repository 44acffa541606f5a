package mellano.ejbInfra.wl.cluster;

import static org.junit.Assert.*;

import org.junit.Test;

public class SessionCallRouterTest
{
	@Test
	public void routesCallsToTheLocalServerWhenNoSessionInfo() throws Exception
	{
		System.setProperty("weblogic.system.name", "i6server");
		String[] servers = new SessionCallRouter().getServerList(null, null);
		assertEquals(1, servers.length);
		assertEquals("i6server", servers[0]);
		assertEquals("i6server", new ServerInfoBean().getServerName());
	}
}
