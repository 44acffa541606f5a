/*
 * Builds DL mapper projects in memory, then runs the generators, compiles their output with the
 * system Java compiler and calls it against a local BankDomain listening on a fixed loopback port.
 * The first test also saves the project to XML, loads it back and saves it again, and requires the
 * same bytes and the same object links. The helpers compile, write, att, link, param and method
 * each stand for a step the mapper window would take. A generated service class needs the
 * infrastructure classes on its class path. Each domain is shut down in a finally block.
 */
package mellano.ejbInfra.dl.gen;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import bea.jolt.TuxedoDomain;

import mellano.ejbInfra.backend.rpc.BackendService;
import mellano.ejbInfra.dl.datatypes.*;
import mellano.ejbInfra.dl.mapper.XMLHandler;
import mellano.ejbInfra.jolt.BankDomain;

public class MapperGeneratorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Fails with the compiler's combined output as the message when javac exits non-zero;
	 * getSystemJavaCompiler returns null without a JDK, which then throws NullPointerException.
	 */
	public static void compile(File out, String classPath, File[] sources) throws Exception
	{
		Vector args = new Vector(Arrays.asList("-d", out.getPath(), "-cp", classPath));
		for (int i = 0; i < sources.length; i++)
			args.add(sources[i].getPath());
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		assertEquals(err.toString(), 0, ToolProvider.getSystemJavaCompiler().run(null, err, err, (String[]) args.toArray(new String[0])));
	}

	static File write(File dir, String name, String code) throws Exception
	{
		File f = new File(dir, name);
		// getBytes uses the platform default charset; the sources written here are plain ASCII.
		Files.write(f.toPath(), code.getBytes());
		return f;
	}

	/** model.Account and model.Customer refer to each other; compiled into a folder of their own. */
	File model() throws Exception
	{
		// Both classes are compiled in one run because each refers to the other; the folder is
		// both the class path and the output.
		File dir = tmp.newFolder("model");
		File account = write(dir, "Account.java", "package model; public class Account { public int id; public short branch;"
			+ " public double balance; public String status; public Customer owner; }");
		File customer = write(dir, "Customer.java", "package model; public class Customer { public String name; public Account account; }");
		compile(dir, dir.getPath(), new File[] {account, customer});
		return dir;
	}

	/**
	 * Linear search of the compound's attributes by name; returns null when none matches.
	 */
	static AttributeElement att(CompoundAttributeElement compound, String name)
	{
		for (int i = 0; i < compound.attributes.size(); i++)
			if (name.equals(((BaseAttributeElement) compound.attributes.elementAt(i)).getName()))
				return (AttributeElement) compound.attributes.elementAt(i);
		return null;
	}

	/**
	 * Builds the LinkElement the mapper would build: the service by name and by instance display
	 * name, the field type from the repository's JoltField, the direction "in" or "out" and an
	 * optional rule, then appends it to the attribute's links.
	 */
	static void link(AttributeElement att, MapperJoltService service, String field, String direction, RuleElement inRule)
	{
		LinkElement link = new LinkElement();
		link.setLinkContainer(att);
		link.setServiceName(service.getName());
		link.setServiceInstanceName(service.getDisplayName());
		link.setFieldName(field);
		link.setFieldType(((mellano.ejbInfra.jolt.JoltField) service.getField(field)).getSimpleType());
		link.setLinkDirection(direction);
		link.setInRule(inRule);
		att.getAttLinks().add(link);
	}

	static byte[] read(String file) throws Exception
	{
		return Files.readAllBytes(new File(file).toPath());
	}

	@Test
	public void projectSavedLoadsBackAndGeneratesWorkingDlAndServiceClasses() throws Exception
	{
		// Fixed loopback port, different from the other test's 29432 so the two domains do not
		// collide.
		String address = "//127.0.0.1:29431";
		File modelDir = model();
		File dir = tmp.newFolder("mapper");

		// the project, as the DlMapper window builds it
		ProjectElement project = new ProjectElement();
		project.xmlFileName = new File(dir, "Bank_prj.xml").getPath();
		project.dlClassesOutputDir = new File(dir, "src").getPath();
		project.system = false;
		// The model folder goes on the project class path so handleBaseLink can load
		// model.Account.
		project.projClassPath.addToClasspath(modelDir.getPath());
		project.preferences = new PreferencesElement();
		project.preferences.backendType = "jolt";
		project.general = new GeneralElement();
		project.general.serviceGenerator = new ServiceGeneratorElement();
		project.general.serviceGenerator.jrepository = BankDomain.REPOSITORY;
		ServiceGroup group = new ServiceGroup();
		group.javaPackage = "bank.svc";
		group.connection = "jolt";
		group.defaultPool = address;
		group.joltServices = new Vector(Arrays.asList("INQUIRY"));
		project.general.serviceGenerator.serviceGroups.add(group);
		// Runs after the repository and service group are set, ahead of the getService lookups
		// below.
		project.general.updateProjectParser();

		MethodElement method = new MethodElement();
		method.name = "inquire";
		method.exceptions = new Vector(Arrays.asList("java.lang.Exception"));
		MapperJoltService inquiry = new MapperJoltService(project.general.getProjectBufferedParser().getService("INQUIRY"));
		// The link on id below uses this rule; after loading, the link must point at the loaded
		// service's own rule object.
		inquiry.addRule("account.id > 0", "known");
		method.services.add(inquiry);
		BaseAttributeElement param = new BaseAttributeElement();
		param.setName("account");
		param.type = "model.Account";
		param.setParent(method);
		// Expands the model.Account parameter into a compound with one attribute per field, which
		// att then looks up by name.
		CompoundAttributeElement account = (CompoundAttributeElement) Mutil.handleBaseLink(param, new MapperClassLoader(project.projClassPath));
		// a dynamic map: status -> balance
		param = new BaseAttributeElement();
		param.setName("balances");
		param.type = "java.util.Hashtable";
		param.setParent(method);
		CompoundAttributeElement balances = (CompoundAttributeElement) Mutil.handleBaseLink(param, new MapperClassLoader(project.projClassPath));
		// The Hashtable is filled as a map keyed by status with balance as value, so after the
		// call it maps "open" to 250.5.
		balances.isDynamicMap = true;
		DynamicMapEntry entry = new DynamicMapEntry();
		entry.setParent(balances);
		entry.setKeyElement(att(account, "status"));
		entry.setValueElement(att(account, "balance"));
		balances.attributes.add(entry);
		method.params = new Vector(Arrays.asList(account, balances));
		// Only id is sent to INQUIRY, guarded by the rule; branch, balance and status are filled
		// from its reply.
		link(att(account, "id"), inquiry, "ACCOUNT_ID", "in", (RuleElement) inquiry.rules.get(0));
		link(att(account, "branch"), inquiry, "BRANCH_ID", "out", null);
		link(att(account, "balance"), inquiry, "BALANCE", "out", null);
		link(att(account, "status"), inquiry, "STATUS", "out", null);

		DlElement dl = new DlElement();
		dl.name = "bank.dl.AccountDl";
		dl.dlExtends = "java.lang.Object";
		dl.methods = new Vector(Arrays.asList(method));
		// Parents are set by hand here; the loaded tree must rebuild them, as the assertSame
		// checks show.
		method.setParent(dl);
		project.dlClasses = new Vector(Arrays.asList(dl));

		// saved and loaded back, the project is the same
		XMLHandler handler = new XMLHandler();
		handler.save(project, false);
		// The three files one save writes: project, generator settings and the one DL class.
		String[] files = {project.xmlFileName, new File(dir, "Bank_gen.xml").getPath(), new File(dir, "AccountDl_dl.xml").getPath()};
		byte[][] saved = new byte[files.length][];
		for (int i = 0; i < files.length; i++)
			saved[i] = read(files[i]);
		ProjectElement loaded = handler.load(project.xmlFileName);
		// Saving the loaded project again must reproduce each file byte for byte.
		handler.save(loaded, false);
		for (int i = 0; i < files.length; i++)
			assertEquals(files[i], new String(saved[i]), new String(read(files[i])));
		DlElement loadedDl = (DlElement) loaded.dlClasses.get(0);
		MethodElement loadedMethod = (MethodElement) loadedDl.methods.get(0);
		MapperJoltService loadedService = (MapperJoltService) loadedMethod.services.get(0);
		assertEquals(4, loadedService.getFields().length);
		CompoundAttributeElement loadedAccount = (CompoundAttributeElement) loadedMethod.params.get(0);
		AttributeElement id = att(loadedAccount, "id");
		// assertSame, not assertEquals: the loaded link must share the rule object held by the
		// loaded service.
		assertSame(loadedService.rules.get(0), ((LinkElement) id.getAttLinks().get(0)).getInRule());
		assertSame(loadedAccount, id.getParent());
		assertSame(loadedMethod, loadedAccount.getParent());
		assertSame(loaded, loadedDl.getParent());

		// the generator writes the dl and service classes; they compile and fill the model from the service's reply
		new MapperGenerator().run(MapperGenerator.parseArgs(new String[] {"-xml", project.xmlFileName, "-gOption", "both"}));
		// one dl class (its option comes before -xml in the table)
		new MapperGenerator().run(MapperGenerator.parseArgs(new String[] {"-xml", project.xmlFileName, "-dlClass", files[2]}));
		// Both generator runs write into the project's DL output folder.
		File src = new File(project.dlClassesOutputDir);
		File out = tmp.newFolder("classes");
		// Location of the jar or folder holding the infrastructure classes, needed to compile
		// generated code.
		String infra = new File(BackendService.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		compile(out, infra + File.pathSeparator + modelDir, new File[] {new File(src, "bank/svc/INQUIRY.java"),
			new File(src, "bank/dl/_AccountDl.java"), new File(src, "bank/dl/AccountDl.java")});

		TuxedoDomain domain = BankDomain.start(address);
		try
		{
			// Generated classes and model classes come from these folders; the test's own loader
			// is the parent, so infrastructure classes are shared.
			ClassLoader loader = new URLClassLoader(new URL[] {out.toURI().toURL(), modelDir.toURI().toURL()}, getClass().getClassLoader());
			Class accountClass = loader.loadClass("model.Account");
			Object a = accountClass.newInstance();
			// Id 1001 meets the rule account.id > 0, so INQUIRY is called.
			accountClass.getField("id").setInt(a, 1001);
			Class dlClass = loader.loadClass("bank.dl.AccountDl");
			Hashtable map = new Hashtable();
			dlClass.getMethod("inquire", new Class[] {accountClass, Hashtable.class}).invoke(dlClass.newInstance(), new Object[] {a, map});
			// The domain answers account 1001 with balance 250.5, status open and branch 1; the
			// map gets balance under status through the dynamic map entry.
			assertEquals(250.5, accountClass.getField("balance").getDouble(a), 0);
			assertEquals("open", accountClass.getField("status").get(a));
			assertEquals(1, accountClass.getField("branch").getShort(a));
			assertEquals(250.5, map.get("open"));
		}
		finally
		{
			// Runs even when an assertion fails, so the domain is always stopped.
			domain.shutdown();
		}
	}

	/**
	 * Resolves a parameter through handleBaseLink; componentType names the element type of a
	 * collection, such as model.Customer for a Vector.
	 */
	static BaseAttributeElement param(MethodElement method, String name, String type, String componentType, ProjectElement project) throws Exception
	{
		BaseAttributeElement param = new BaseAttributeElement();
		param.setName(name);
		param.type = type;
		param.componentType = componentType;
		param.setParent(method);
		return Mutil.handleBaseLink(param, new MapperClassLoader(project.projClassPath));
	}

	/**
	 * Parameters can be built with a null parent because their parent is set to the method here; a
	 * non-null returnType adds a return parameter named RETURN.
	 */
	static MethodElement method(DlElement dl, String name, String modifiers, BaseAttributeElement[] params, String returnType, ProjectElement project) throws Exception
	{
		MethodElement method = new MethodElement();
		method.name = name;
		method.modifiers = modifiers;
		method.exceptions = new Vector(Arrays.asList("java.lang.Exception"));
		method.params = new Vector(Arrays.asList(params));
		for (int i = 0; i < params.length; i++)
			params[i].setParent(method);
		if (returnType != null)
			method.returnParam = param(method, "RETURN", returnType, null, project);
		method.setParent(dl);
		dl.methods.add(method);
		return method;
	}

	@Test
	public void generatedDlClassesCompileAndCallTheirServices() throws Exception
	{
		String address = "//127.0.0.1:29432";
		File dir = tmp.newFolder("dl");
		File src = new File(dir, "src");
		File out = tmp.newFolder("out");
		// the model and the bank's service classes (jolt, on the address), compiled
		Hashtable options = new Hashtable();
		options.put("-jrepository", BankDomain.REPOSITORY);
		options.put("-d", src.getPath());
		options.put("-javaPackage", "bank.svc");
		options.put("-defaultPool", address);
		// Writes the repository's service classes in package bank.svc into src, bound to the
		// domain's address as default pool.
		new mellano.ejbInfra.jolt.gen.JoltServiceCreator(options).writeServices();
		String infra = new File(BackendService.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The model class and three generated services are compiled together into out, which then
		// serves as the project class path.
		compile(out, infra, new File[] {write(dir, "Customer.java", "package model; public class Customer { public String name; }"),
			new File(src, "bank/svc/CUSTLIST.java"), new File(src, "bank/svc/INQUIRY.java"), new File(src, "bank/svc/RESET.java")});

		ProjectElement project = new ProjectElement();
		project.dlClassesOutputDir = src.getPath();
		project.projClassPath.addToClasspath(out.getPath());
		project.general = new GeneralElement();
		project.general.serviceGenerator = new ServiceGeneratorElement();
		project.general.serviceGenerator.jrepository = BankDomain.REPOSITORY;
		project.general.updateProjectParser();
		DlElement dl = new DlElement();
		dl.name = "bank.dl.BankDl";
		dl.dlExtends = "java.lang.Object";
		// Lets the generated DL class name bank.svc classes without their package.
		dl.dlImport = new Vector(Arrays.asList("bank.svc.*"));
		dl.methods = new Vector();
		// list: the customers of one CUSTLIST call into two arrays and then a Vector
		MapperJoltService custlist = new MapperJoltService(project.general.getProjectBufferedParser().getService("CUSTLIST"));
		AttributeElement prefix = (AttributeElement) param(null, "prefix", "String", null, project);
		link(prefix, custlist, "PREFIX", "in", null);
		// Name, type and component type of three outputs: two Customer arrays and a Vector of
		// Customer.
		String[][] lists = {{"a", "model.Customer[]", null}, {"b", "model.Customer[]", null}, {"c", "java.util.Vector", "model.Customer"}};
		BaseAttributeElement[] params = {prefix, null, null, null};
		for (int i = 0; i < lists.length; i++)
		{
			params[i + 1] = param(null, lists[i][0], lists[i][1], lists[i][2], project);
			// Each output's size comes from the COUNT field of this CUSTLIST instance.
			params[i + 1].counterService = custlist.getDisplayName();
			params[i + 1].counterField = "COUNT";
			// Every output's customer name is filled from CUSTLIST's NAMES occurrences.
			link(att((CompoundAttributeElement) params[i + 1], "name"), custlist, "NAMES", "out", null);
		}
		method(dl, "list", "public ", params, null, project).services.add(custlist);
		// balance: INQUIRY's ACCOUNT_ID (an int) from a Long
		MapperJoltService inquiry = new MapperJoltService(project.general.getProjectBufferedParser().getService("INQUIRY"));
		AttributeElement id = (AttributeElement) param(null, "id", "java.lang.Long", null, project);
		link(id, inquiry, "ACCOUNT_ID", "in", null);
		MethodElement balance = method(dl, "balance", "public ", new BaseAttributeElement[] {id}, "double", project);
		balance.services.add(inquiry);
		link((AttributeElement) balance.returnParam, inquiry, "BALANCE", "out", null);
		// reset: returns the RESET service it calls, which none of its services is
		method(dl, "reset", "public ", new BaseAttributeElement[0], "bank.svc.RESET", project);
		// count: abstract, the DL class (generated once) has a body to fill in
		method(dl, "count", "public abstract ", new BaseAttributeElement[0], "int", project);
		// open: a primitive return that no field fills
		method(dl, "open", "public ", new BaseAttributeElement[0], "boolean", project);
		project.dlClasses = new Vector(Arrays.asList(dl));
		new mellano.ejbInfra.jolt.gen.JoltDlCreator(project).generateProject();
		// out is both output folder and class path, so the DL classes compile against the services
		// and the model already there.
		compile(out, infra + File.pathSeparator + out, new File[] {new File(src, "bank/dl/_BankDl.java"), new File(src, "bank/dl/BankDl.java")});

		// A one-element array, so the anonymous service below can count calls.
		final int[] resets = {0};
		TuxedoDomain domain = BankDomain.start(address);
		domain.advertise("RESET", new TuxedoDomain.Service()
		{
			public int service(Hashtable request, Hashtable reply, bea.jolt.JoltTransaction tx)
			{
				resets[0]++;
				return 0;
			}
		});
		try
		{
			ClassLoader classes = new URLClassLoader(new URL[] {out.toURI().toURL()}, getClass().getClassLoader());
			Class customer = classes.loadClass("model.Customer"), dlClass = classes.loadClass("bank.dl.BankDl");
			// Arrays are pre-sized to 3 by the caller, enough for the third customer checked
			// below.
			Object[] a = (Object[]) java.lang.reflect.Array.newInstance(customer, 3), b = (Object[]) java.lang.reflect.Array.newInstance(customer, 3);
			Vector c = new Vector();
			// Prefix "A" is sent to CUSTLIST; all three outputs are expected to get the same
			// customers.
			dlClass.getMethod("list", new Class[] {String.class, a.getClass(), b.getClass(), Vector.class}).invoke(dlClass.newInstance(), new Object[] {"A", a, b, c});
			assertEquals("ABBOT", customer.getField("name").get(a[2]));
			assertEquals("ABBOT", customer.getField("name").get(b[2]));
			assertEquals("ABBOT", customer.getField("name").get(c.get(2)));
			// 250.5 is boxed to Double, so it equals the Double that invoke returns for the double
			// result.
			assertEquals(250.5, dlClass.getMethod("balance", Long.class).invoke(dlClass.newInstance(), Long.valueOf(1001)));
			dlClass.getMethod("reset").invoke(dlClass.newInstance());
			// reset called RESET exactly once.
			assertEquals(1, resets[0]);
		}
		finally
		{
			domain.shutdown();
		}
	}
}
