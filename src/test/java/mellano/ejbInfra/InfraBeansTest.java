/*
 * Runs the infrastructure beans inside one embedded container, which the class rule shares across
 * all tests: per-user message queues, the per-user repository in local and in cluster mode, the
 * least-recently-used cache, and routing of session calls. Each test switches the caller by
 * opening an InitialContext with a principal and closing it again, so every bean call between
 * those two steps runs as that user. The cluster-mode check loads a second copy of the repository
 * manager in a child class loader. System properties and the static field that the tests change
 * are put back in finally blocks.
 */
package mellano.ejbInfra;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import mellano.ejbInfra.entity.EntityHomes;
import mellano.ejbInfra.infraBeans.interfaces.UserMessage;
import mellano.ejbInfra.infraBeans.interfaces.UserMessages;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.repository.Repository;
import mellano.ejbInfra.repository.RepositoryManager;
import mellano.ejbInfra.repository.interfaces.Cache;
import mellano.ejbInfra.wl.cluster.ServerInfoBean;
import mellano.ejbInfra.wl.cluster.SessionCallRouter;
import mellano.ejbInfra.wl.cluster.SessionInfoImpl;
import mellano.enjutil.session.ClientContext;

import org.junit.ClassRule;
import org.junit.Test;

/** The infrastructure beans in the embedded container, called as users alice and bob (test users.properties). */
public class InfraBeansTest
{
	@ClassRule
	public static EjbContainer container = new EjbContainer();

	/** Logs the calling thread in as the user until the context is closed. */
	static Context login(String user) throws Exception
	{
		// The same credential is passed for each user, so only the principal differs between
		// logins.
		Hashtable env = new Hashtable();
		env.put(Context.SECURITY_PRINCIPAL, user);
		env.put(Context.SECURITY_CREDENTIALS, "secret");
		return new InitialContext(env);
	}

	@Test
	public void userMessagesAreDrainedByTheirCaller() throws Exception
	{
		Context alice = login("alice");
		// Both messages are put while alice is logged in, so they belong to her.
		ContainerContext.getInstance().putUserMessage(new UserMessage("ejbInfra_Log", new Object[] {"one"}));
		ContainerContext.getInstance().putUserMessage(new UserMessage("ejbInfra_Log", new Object[] {"two"}));
		alice.close();
		// The bean is created with no login and then called once as bob and once as alice, so the
		// messages it returns follow the current caller, not whoever created it.
		UserMessages messages = EntityHomes.getUserMessagesHome().create();
		Context bob = login("bob");
		assertEquals(0, messages.getUserMessages().length);
		bob.close();
		alice = login("alice");
		UserMessage[] got = messages.getUserMessages();
		// Both messages come back in the order they were put: got[1] holds the second one, "two".
		assertEquals(2, got.length);
		assertEquals("two", got[1].args[0]);
		// A read empties the queue, so a second read returns nothing.
		assertEquals(0, messages.getUserMessages().length);
		alice.close();
	}

	@Test
	public void repositoryKeepsEachCallersEntriesAlsoInClusterMode() throws Exception
	{
		checkRepository(RepositoryManager.class);
		System.setProperty("mellano.repository.isCluster", "true");
		try {
			// the mode is read once per class: the manager and its EJB factory anew
			URL classes = RepositoryManager.class.getProtectionDomain().getCodeSource().getLocation();
			// Loads its own copy of only the manager and the EJB factory classes and delegates
			// every other class to the parent, so Repository stays one shared type and the cast in
			// checkRepository still works.
			ClassLoader fresh = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
				protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
				{
					// For example, mellano.ejbInfra.repository.RepositoryManager matches, but
					// mellano.ejbInfra.repository.Repository does not and goes to the parent.
					if (!name.matches(".*\\.Repository(Manager|FactoryEJB.*)"))
						return super.loadClass(name, resolve);
					// Reuses a class this loader has already defined, because a second findClass
					// for the same name would fail with a LinkageError.
					Class c = findLoadedClass(name);
					return c != null ? c : findClass(name);
				}
			};
			// The reloaded class differs from RepositoryManager.class, so checkRepository calls
			// getRepository on it through reflection.
			checkRepository(fresh.loadClass(RepositoryManager.class.getName()));
		} finally {
			System.clearProperty("mellano.repository.isCluster");
		}
	}

	private void checkRepository(Class manager) throws Exception
	{
		Context alice = login("alice");
		// getRepository is a static method and is looked up on whichever manager class was passed,
		// so the same check works for both loaders.
		Repository r = (Repository) manager.getMethod("getRepository").invoke(null);
		r.put("k", "v");
		r.put("k2", "v2");
		assertEquals("v", r.get("k"));
		assertEquals("v2", r.remove("k2"));
		alice.close();
		Context bob = login("bob");
		Repository b = (Repository) manager.getMethod("getRepository").invoke(null);
		// Bob gets his own repository and cannot see the "k" that alice put.
		assertNull(b.get("k"));
		bob.close();
		alice = login("alice");
		r = (Repository) manager.getMethod("getRepository").invoke(null);
		// Alice's entries survive her logout; "k2" was removed, so only k=v remains.
		assertEquals("{k=v}", r.getAll().toString());
		// Empties alice's entries so that a later run against the same storage again finds only
		// {k=v}.
		r.clear();
		alice.close();
	}

	@Test
	public void cacheDropsTheLeastRecentlyUsedKey() throws Exception
	{
		// Capacity two: after a, b and c are put, only b and c remain.
		Cache c = new Cache(2);
		c.put("a", "A");
		c.put("b", "B");
		c.put("c", "C");	// a's slot goes to c
		assertNull(c.get("a"));
		assertEquals("C", c.get("c"));	// already the last used
		c.put("d", "D");
		c.put("e", "E");	// b's and then c's slot
		// Reading c made b the oldest, so d pushed out b and e pushed out c; d and e remain.
		assertEquals("D", c.get("d"));

		c = new Cache(3);
		c.put("a", "A");
		c.put("b", "B");
		c.put("c", "C");
		c.remove("a");	// the first slot
		c.remove("c");	// the last slot
		// d and e fill the two slots freed by the removals, so nothing is evicted and b stays
		// until f arrives.
		c.put("d", "D");
		c.put("e", "E");
		c.put("f", "F");	// b's slot goes to f
		assertNull(c.get("b"));
		assertEquals("D", c.get("d"));
		assertEquals("E", c.get("e"));
		assertEquals("F", c.get("f"));

		// With capacity one, each put replaces the previous key, so only the last one remains.
		c = new Cache(1);
		c.put("a", "A");
		c.put("b", "B");
		c.put("c", "C");
		assertEquals("C", c.get("c"));
	}

	@Test
	public void callsOfASessionAreRoutedToTheServerItStartedOn() throws Exception
	{
		// A one-element array, so the anonymous ClientContext sees the session that the test
		// switches to later.
		final Object[] current = {"session1"};
		SessionInfoImpl info = new SessionInfoImpl();
		info.setClientContext(new ClientContext() {
			public Object getCurrentSession() { return current[0]; }
			public Context getContext() throws Exception { return EjbContainer.context(); }
		});
		Field kept = ServerInfoBean.class.getDeclaredField("initialized");	// the bean keeps the first name it reads
		kept.setAccessible(true);
		// Resets the static flag so the bean reads the server name again after the system property
		// below is set.
		kept.set(null, false);
		System.setProperty("weblogic.system.name", "node2");
		try {
			// Records node2, the server read from the property, as the one session1 started on.
			info.startSession();
			assertArrayEquals(new String[] {"node2"}, new SessionCallRouter().getServerList(null, null));
			current[0] = "session2";
			// session2 was never started, so the router has no server list for it.
			assertNull(new SessionCallRouter().getServerList(null, null));
		} finally {
			// Clears the router's static session info so that later tests route without it.
			SessionCallRouter.setSessionInfo(null);
			System.clearProperty("weblogic.system.name");
			kept.set(null, false);
		}
	}
}
