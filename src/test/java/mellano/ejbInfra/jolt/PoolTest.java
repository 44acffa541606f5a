/*
 * Drives Pool through its command-line main against a local Jolt domain. It covers registering
 * named pools, lending and taking back sessions, lending beyond the size, and reconnecting
 * sessions after the domain drops its links. It also checks that sessions end when a pool is
 * removed or when a grown session comes back to a full pool. Each test uses its own port and pool
 * name.
 */
package mellano.ejbInfra.jolt;

import static org.junit.Assert.*;

import org.junit.Test;

import bea.jolt.JoltSession;
import bea.jolt.TuxedoDomain;

public class PoolTest
{
	@Test
	public void namedPoolLendsSessionsAndReconnectsDroppedOnes() throws Exception
	{
		String address = "//127.0.0.1:29412";
		TuxedoDomain domain = TuxedoDomain.create(address, null);
		try
		{
			Pool.main(new String[] {"-name", "tellers", "-size", "2"});
			// Without -address, main registers no pool, so the name is still free for the next
			// call.
			assertNull("no pool without -address", Pool.getPool("tellers"));

			Pool.main(new String[] {"-name", "tellers", "-address", address, "-size", "2", "-grow", "true"});
			Pool pool = Pool.getPool("tellers");
			JoltSession a = pool.getJoltSession();
			JoltSession b = pool.getJoltSession();
			// This third session goes beyond the size of 2.
			JoltSession grown = pool.getJoltSession();
			assertTrue(a != b && b != grown && a.isAlive() && grown.isAlive());
			pool.backJoltSession(b);
			// A session brought back is the next one lent, so b comes out again.
			assertSame(b, pool.getJoltSession());
			pool.backJoltSession(a);
			pool.backJoltSession(b);

			// After the links drop, a take reconnects only the session it lends; a stays dead
			// until refresh().
			domain.dropLinks();
			assertFalse(a.isAlive() || b.isAlive());
			assertSame(b, pool.getJoltSession());
			assertTrue("reconnected on take", b.isAlive());
			assertFalse(a.isAlive());
			pool.refresh();
			assertTrue("reconnected on refresh", a.isAlive());

			assertTrue(Pool.removePool("tellers"));
			assertFalse("sessions in the pool end", a.isAlive());
			assertNull(Pool.getPool("tellers"));
		}
		finally
		{
			domain.shutdown();
		}
	}

	@Test
	public void grownSessionBroughtBackToAFullPoolEnds() throws Exception
	{
		String address = "//127.0.0.1:29467";
		TuxedoDomain domain = TuxedoDomain.create(address, null);
		try
		{
			Pool.main(new String[] {"-name", "grown", "-address", address, "-size", "1"});
			Pool pool = Pool.getPool("grown");
			JoltSession a = pool.getJoltSession();
			JoltSession grown = pool.getJoltSession();
			pool.backJoltSession(a);
			// With size 1, the pool is already full once a is back, so the extra session is ended
			// instead of kept.
			pool.backJoltSession(grown);
			assertFalse("ended, not dropped", grown.isAlive());
			assertSame(a, pool.getJoltSession());
			assertTrue(a.isAlive());
			Pool.removePool("grown");
		}
		finally
		{
			domain.shutdown();
		}
	}
}
