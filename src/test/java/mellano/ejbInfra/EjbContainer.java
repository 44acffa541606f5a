package mellano.ejbInfra;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import mellano.ejbInfra.internal.InitialContextGetter;

import org.junit.rules.ExternalResource;

/**
 * The embedded OpenEJB container with the beans of META-INF/ejb-jar.xml and an in-VM ActiveMQ broker
 * (no network port), booted once per JVM. A test class takes it as
 * {@code @ClassRule public static EjbContainer container = new EjbContainer();}: while the class runs, a
 * plain {@code new InitialContext()} (as the project's code makes it) is the container's; afterwards the
 * JVM's default (simple-jndi, jndi.properties) is back; the context that InitialContextGetter keeps is dropped
 * on both changes. {@link #context()} boots it and gives its context.
 * As a program it boots the container, runs the main of the class named by its first argument with the
 * others, and keeps the container until the end of its input.
 */
public class EjbContainer extends ExternalResource
{
	/**
	 * Also set as the JVM-wide factory during a rule's run, so that a plain new InitialContext()
	 * resolves into this container.
	 */
	static final String FACTORY = "org.apache.openejb.core.LocalInitialContextFactory";
	/** the JMS resources, bound under these global names as JMSTransport looks them up */
	static final String[] JMS = {"javax.jms.ConnectionFactory", "eventIn"};
	/**
	 * One per JVM, made by the first context() call and never closed; later test classes reuse the
	 * booted container.
	 */
	private static Context context;
	private String previous;

	public static synchronized Context context() throws Exception
	{
		if (context == null) {
			// ObjectMessage payloads that ActiveMQ deserializes: JMSTransport's JMSEventMessage and its event
			System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java.lang,java.util,mellano");
			Properties p = new Properties();
			p.put(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
			p.put("openejb.deployments.classpath.include", ".*/target/classes/?");
			p.put("broker", "new://Resource?type=ActiveMQResourceAdapter");
			p.put("broker.BrokerXmlConfig", "broker:(vm://localhost)?useJmx=false&persistent=false");
			p.put("mdb", "new://Container?type=MESSAGE");
			p.put("mdb.ResourceAdapter", "broker");
			p.put(JMS[0], "new://Resource?type=javax.jms.ConnectionFactory");
			p.put(JMS[0] + ".ResourceAdapter", "broker");
			p.put(JMS[1], "new://Resource?type=javax.jms.Topic");
			context = new InitialContext(p);
			// Binds each JMS resource also under its bare global name, taken from the container's
			// openejb:Resource/ entry.
			for (String name : JMS)
				context.bind(name, context.lookup("openejb:Resource/" + name));
		}
		return context;
	}

	protected void before() throws Throwable
	{
		context();
		// previous holds the factory that was set before, or null if none was; after() restores
		// it.
		previous = System.setProperty(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
		// Dropped after the factory changes, so the next kept context is made by the container's
		// factory.
		dropKeptContext();
	}

	protected void after()
	{
		// System.setProperty rejects a null value, so an unset factory is cleared instead.
		if (previous == null)
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		else
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, previous);
		dropKeptContext();
	}

	private static void dropKeptContext()
	{
		try {
			Field ic = InitialContextGetter.class.getDeclaredField("ic");
			ic.setAccessible(true);
			ic.set(null, null);
		} catch (Exception e) {
			// A renamed or removed static field ic makes every before() and after() fail here.
			throw new IllegalStateException(e);
		}
	}

	/** {@code EjbContainer <main class> <its arguments>} */
	public static void main(String[] args) throws Throwable
	{
		new EjbContainer().before();
		Method main = Class.forName(args[0]).getMethod("main", String[].class);
		// The cast passes the copy as the one String[] argument instead of spreading it as
		// varargs; {"x.Main", "a", "b"} gives main {"a", "b"}.
		main.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
		// Keeps the container until end of input; exit then ends the JVM although the container's
		// threads still run.
		while (System.in.read() != -1)
			;
		System.exit(0);
	}
}
