/*
 * Deploys the AccountBeans application into the embedded EJB container once per class, then checks
 * how the bean bases load, cache, lazily load groups and store entity data. The class rule starts
 * the container. deploy() sets the glue class property, starts the domain from AccountBeans,
 * lengthens the object cache's expiry and deploys the entitybeans test directory. stop() shuts the
 * domain down again. The tests count service calls through AccountBeans.calls and read stored
 * values from AccountBeans.saved. Both maps are static and shared by every test method, so each
 * test keeps to its own account numbers (7, 1 and 2, 8).
 */
package mellano.ejbInfra.entity;

import static org.junit.Assert.*;

import java.io.File;

import org.apache.openejb.assembler.classic.Assembler;
import org.apache.openejb.config.ConfigurationFactory;
import org.apache.openejb.loader.SystemInstance;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import bea.jolt.TuxedoDomain;

import mellano.ejbInfra.EjbContainer;
import mellano.ejbInfra.cache.InMemoryCache;
import mellano.ejbInfra.entity.AccountBeans.Account;
import mellano.ejbInfra.entity.AccountBeans.AccountHome;
import mellano.ejbInfra.entity.AccountBeans.AccountPK;
import mellano.ejbInfra.entity.AccountBeans.Conversation;
import mellano.ejbInfra.entity.AccountBeans.ConversationHome;
import mellano.ejbInfra.exceptions.EJBInfraApplicationException;
import mellano.ejbInfra.internal.ContainerContext;

/** The bean bases in the embedded container, with the application of AccountBeans deployed beside the library's beans */
public class EntityBeansTest
{
	@ClassRule
	public static EjbContainer container = new EjbContainer();
	static TuxedoDomain domain;

	@BeforeClass
	public static void deploy() throws Exception
	{
		System.setProperty(ContainerContext.GLUE_CLASS, AccountBeans.Glues.class.getName());
		domain = AccountBeans.start();
		// entries expire after 5 seconds as shipped, here after 10 minutes: the cache test must not depend on the machine's speed
		((InMemoryCache) ContainerContext.getInstance().getObjectCache()).setExpirationTimeout(600);
		// Deployment comes after the cache timeout is set, so the beans' very first loads already
		// use the longer expiry.
		SystemInstance.get().getComponent(Assembler.class).createApplication(
			new ConfigurationFactory().configureApplication(new File("target/test-classes/entitybeans")));
	}

	@AfterClass
	public static void stop()
	{
		domain.shutdown();
	}

	static Object lookup(String name) throws Exception
	{
		return EjbContainer.context().lookup(name);
	}

	static int calls(String service)
	{
		// A service that was never called has no entry, so null counts as 0. Keys combine the
		// service and its argument, as in "ACCTREAD 7".
		Integer n = (Integer) AccountBeans.calls.get(service);
		return n == null ? 0 : n.intValue();
	}

	@Test
	public void extendedEntityBeanLoadsThroughTheCacheAndStoresThroughItsDl() throws Exception
	{
		AccountHome home = (AccountHome) lookup("AccountLocalHome");
		Account first = home.findByPrimaryKey(new AccountPK(7));
		assertEquals("owner 7", first.getOwner());
		Account second = home.findByPrimaryKey(new AccountPK(7));
		assertEquals("owner 7", second.getOwner());
		// Both finders ran for key 7, yet the read service was called once: the second bean's data
		// came from the object cache.
		assertEquals("the second bean is served from the cache", 1, calls("ACCTREAD 7"));

		// The note belongs to a separate group, so the finders above have not yet called ACCTNOTES
		// for key 7.
		assertEquals(0, calls("ACCTNOTES 7"));
		assertEquals("note 7", second.getNote());
		assertEquals("the note's group loads on its first read", 1, calls("ACCTNOTES 7"));

		// The note is set on the first bean rather than the one that read it, and the store still
		// lands in saved under the Integer account number.
		first.setNote("gold");
		assertEquals("gold", AccountBeans.saved.get(Integer.valueOf(7)));
	}

	@Test
	public void baseEntityBeansLoadTheirOwnExpansionGroups() throws Exception
	{
		Conversation conversation = ((ConversationHome) lookup("ConversationRemoteHome")).create();
		// One note per account, 1 then 2, shows that the conversation bean loads the note group
		// itself.
		assertArrayEquals(new String[] {"note 1", "note 2"}, conversation.readOldNotes(1, 2));
	}

	@Test
	public void conversationCommitsACommandAndRollsBackAFailingOne() throws Exception
	{
		Conversation conversation = ((ConversationHome) lookup("ConversationRemoteHome")).create();
		conversation.setNote(8, "silver", false);
		conversation.store();
		// The value is in saved as soon as store() returns.
		assertEquals("silver", AccountBeans.saved.get(Integer.valueOf(8)));

		// With the last argument true, the next store() must end in EJBInfraApplicationException.
		conversation.setNote(8, "lead", true);
		try {
			conversation.store();
			fail("a failing command stored");
		} catch (EJBInfraApplicationException e) {
		}
		// The failed store left the value committed earlier, so "lead" was rolled back.
		assertEquals("silver", AccountBeans.saved.get(Integer.valueOf(8)));
	}
}
