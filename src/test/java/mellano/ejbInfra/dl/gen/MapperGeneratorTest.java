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
		Files.write(f.toPath(), code.getBytes());
		return f;
	}

	/** model.Account and model.Customer refer to each other; compiled into a folder of their own. */
	File model() throws Exception
	{
		File dir = tmp.newFolder("model");
		File account = write(dir, "Account.java", "package model; public class Account { public int id; public short branch;"
			+ " public double balance; public String status; public Customer owner; }");
		File customer = write(dir, "Customer.java", "package model; public class Customer { public String name; public Account account; }");
		compile(dir, dir.getPath(), new File[] {account, customer});
		return dir;
	}

	static AttributeElement att(CompoundAttributeElement compound, String name)
	{
		for (int i = 0; i < compound.attributes.size(); i++)
			if (name.equals(((BaseAttributeElement) compound.attributes.elementAt(i)).getName()))
				return (AttributeElement) compound.attributes.elementAt(i);
		return null;
	}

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
		String address = "//127.0.0.1:29431";
		File modelDir = model();
		File dir = tmp.newFolder("mapper");

		// the project, as the DlMapper window builds it
		ProjectElement project = new ProjectElement();
		project.xmlFileName = new File(dir, "Bank_prj.xml").getPath();
		project.dlClassesOutputDir = new File(dir, "src").getPath();
		project.system = false;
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
		project.general.updateProjectParser();

		MethodElement method = new MethodElement();
		method.name = "inquire";
		method.exceptions = new Vector(Arrays.asList("java.lang.Exception"));
		MapperJoltService inquiry = new MapperJoltService(project.general.getProjectBufferedParser().getService("INQUIRY"));
		inquiry.addRule("account.id > 0", "known");
		method.services.add(inquiry);
		BaseAttributeElement param = new BaseAttributeElement();
		param.setName("account");
		param.type = "model.Account";
		param.setParent(method);
		CompoundAttributeElement account = (CompoundAttributeElement) Mutil.handleBaseLink(param, new MapperClassLoader(project.projClassPath));
		// a dynamic map: status -> balance
		param = new BaseAttributeElement();
		param.setName("balances");
		param.type = "java.util.Hashtable";
		param.setParent(method);
		CompoundAttributeElement balances = (CompoundAttributeElement) Mutil.handleBaseLink(param, new MapperClassLoader(project.projClassPath));
		balances.isDynamicMap = true;
		DynamicMapEntry entry = new DynamicMapEntry();
		entry.setParent(balances);
		entry.setKeyElement(att(account, "status"));
		entry.setValueElement(att(account, "balance"));
		balances.attributes.add(entry);
		method.params = new Vector(Arrays.asList(account, balances));
		link(att(account, "id"), inquiry, "ACCOUNT_ID", "in", (RuleElement) inquiry.rules.get(0));
		link(att(account, "branch"), inquiry, "BRANCH_ID", "out", null);
		link(att(account, "balance"), inquiry, "BALANCE", "out", null);
		link(att(account, "status"), inquiry, "STATUS", "out", null);

		DlElement dl = new DlElement();
		dl.name = "bank.dl.AccountDl";
		dl.dlExtends = "java.lang.Object";
		dl.methods = new Vector(Arrays.asList(method));
		method.setParent(dl);
		project.dlClasses = new Vector(Arrays.asList(dl));

		// saved and loaded back, the project is the same
		XMLHandler handler = new XMLHandler();
		handler.save(project, false);
		String[] files = {project.xmlFileName, new File(dir, "Bank_gen.xml").getPath(), new File(dir, "AccountDl_dl.xml").getPath()};
		byte[][] saved = new byte[files.length][];
		for (int i = 0; i < files.length; i++)
			saved[i] = read(files[i]);
		ProjectElement loaded = handler.load(project.xmlFileName);
		handler.save(loaded, false);
		for (int i = 0; i < files.length; i++)
			assertEquals(files[i], new String(saved[i]), new String(read(files[i])));
		DlElement loadedDl = (DlElement) loaded.dlClasses.get(0);
		MethodElement loadedMethod = (MethodElement) loadedDl.methods.get(0);
		MapperJoltService loadedService = (MapperJoltService) loadedMethod.services.get(0);
		assertEquals(4, loadedService.getFields().length);
		CompoundAttributeElement loadedAccount = (CompoundAttributeElement) loadedMethod.params.get(0);
		AttributeElement id = att(loadedAccount, "id");
		assertSame(loadedService.rules.get(0), ((LinkElement) id.getAttLinks().get(0)).getInRule());
		assertSame(loadedAccount, id.getParent());
		assertSame(loadedMethod, loadedAccount.getParent());
		assertSame(loaded, loadedDl.getParent());

		// the generator writes the dl and service classes; they compile and fill the model from the service's reply
		new MapperGenerator().run(MapperGenerator.parseArgs(new String[] {"-xml", project.xmlFileName, "-gOption", "both"}));
		// one dl class (its option comes before -xml in the table)
		new MapperGenerator().run(MapperGenerator.parseArgs(new String[] {"-xml", project.xmlFileName, "-dlClass", files[2]}));
		File src = new File(project.dlClassesOutputDir);
		File out = tmp.newFolder("classes");
		String infra = new File(BackendService.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		compile(out, infra + File.pathSeparator + modelDir, new File[] {new File(src, "bank/svc/INQUIRY.java"),
			new File(src, "bank/dl/_AccountDl.java"), new File(src, "bank/dl/AccountDl.java")});

		TuxedoDomain domain = BankDomain.start(address);
		try
		{
			ClassLoader loader = new URLClassLoader(new URL[] {out.toURI().toURL(), modelDir.toURI().toURL()}, getClass().getClassLoader());
			Class accountClass = loader.loadClass("model.Account");
			Object a = accountClass.newInstance();
			accountClass.getField("id").setInt(a, 1001);
			Class dlClass = loader.loadClass("bank.dl.AccountDl");
			Hashtable map = new Hashtable();
			dlClass.getMethod("inquire", new Class[] {accountClass, Hashtable.class}).invoke(dlClass.newInstance(), new Object[] {a, map});
			assertEquals(250.5, accountClass.getField("balance").getDouble(a), 0);
			assertEquals("open", accountClass.getField("status").get(a));
			assertEquals(1, accountClass.getField("branch").getShort(a));
			assertEquals(250.5, map.get("open"));
		}
		finally
		{
			domain.shutdown();
		}
	}
}
