/*
 * Generates Java source for Jolt services. The constructor turns command-line options into a
 * service parser (repository file or JSL) and a BackendAdaptor chosen by access method.
 * writeServices asks the parser for all services, and writeService writes one class file for each.
 * buildService lays out the class skeleton and method signatures itself, but asks the adaptor for
 * every body fragment, so the adaptor decides the backend calls. The adaptor is told about each
 * service through startBuildService before any of its fragments are requested.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JSLParser;
import mellano.ejbInfra.jolt.JoltAdminSession;
import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;
import mellano.ejbInfra.jolt.JrepositoryParser;
import mellano.ejbInfra.jolt.Parser;
import mellano.ejbInfra.util.Usage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Writes one Java class per Jolt service of a repository. The class implements
 * BackendService: setters for the input fields, getters for the output fields and
 * call(); the backend-specific code of each comes from the BackendAdaptor of the
 * access method (-accessMethod).
 */
public class JoltServiceCreator {

	/**
	 * Thrown as it stands, so it is a Throwable. It ends construction when neither source option
	 * is given or the access method is unknown.
	 */
	public static final Usage usage = new Usage("Mellano EJBInfra Jolt services creator: "
		+ "-jrepository <file> or -JSL <address> [-userName -userRole -userPassword -appPassword], "
		+ "-d <directory>, -accessMethod <jolt|pool|joltPool|jdbcPool|offline|wtc>, -javaPackage, "
		+ "-joltPackages, -joltServices, -imports, -base, -implements, -prefix, -defaultPool, "
		+ "-tx, -trace, -verbose, -ud, -debug");

	/**
	 * Interface the generated classes implement when -implements is absent; the adaptor may still
	 * override it.
	 */
	private static final String SERVICE_BASE = "mellano.ejbInfra.backend.rpc.BackendService";

	/** access method to adaptor class */
	private static final Hashtable adaptors = new Hashtable();
	static {
		// Keys are the accepted -accessMethod values, matched case-sensitively.
		adaptors.put("jolt", JoltAdaptor.class);
		adaptors.put("pool", PoolAdaptor.class);
		adaptors.put("joltPool", JoltPoolAdaptor.class);
		adaptors.put("jdbcPool", JdbcPoolAdaptor.class);
		adaptors.put("offline", OfflineAdaptor.class);
		adaptors.put("wtc", WtcAdaptor.class);
	}

	private Parser parser = null;
	private BackendAdaptor adaptor = null;
	private String outDir = null;
	private String javaPackage = null;
	private Vector imports = null;
	private String base = null;
	private String interfaces = null;
	private String prefix = null;
	private String defaultPool = null;
	private boolean tx = false;
	private boolean debug = false;
	private boolean verbose = false;

	public JoltServiceCreator(Hashtable options) throws Exception {
		String jrepository = (String)options.get("-jrepository");
		String jsl = (String)options.get("-JSL");
		Vector joltPackages = parseOption((String)options.get("-joltPackages"));
		Vector joltServices = parseOption((String)options.get("-joltServices"));
		// -jrepository wins when both sources are given.
		if(jrepository != null) {
			parser = new JrepositoryParser(jrepository, joltPackages, joltServices);
		} else if(jsl != null) {
			parser = new JSLParser(new JoltAdminSession(jsl, (String)options.get("-userName"),
				(String)options.get("-userRole"), (String)options.get("-userPassword"),
				(String)options.get("-appPassword")), joltPackages, joltServices);
		} else {
			throw usage;
		}

		String accessMethod = (String)options.get("-accessMethod");
		// A missing -accessMethod means "jolt". For example, "wtc" maps to WtcAdaptor, while "WTC"
		// finds nothing and ends in usage.
		Class adaptorClass = (Class)adaptors.get(accessMethod == null ? "jolt" : accessMethod);
		if(adaptorClass == null) {
			System.err.println("Invalid access method: " + accessMethod + "\n");
			throw usage;
		}
		// The adaptor class needs an accessible no-argument constructor. Each creator gets its own
		// adaptor instance.
		adaptor = (BackendAdaptor)adaptorClass.newInstance();

		outDir = (String)options.get("-d");
		javaPackage = (String)options.get("-javaPackage");
		imports = parseOption((String)options.get("-imports"));
		base = (String)options.get("-base");
		interfaces = (String)options.get("-implements");
		if(interfaces == null) {
			interfaces = SERVICE_BASE;
		}
		prefix = (String)options.get("-prefix");
		defaultPool = (String)options.get("-defaultPool");
		// These flags only need to be present; their values are ignored. -trace counts as
		// -verbose.
		tx = options.get("-tx") != null;
		debug = options.get("-debug") != null;
		verbose = options.get("-verbose") != null || options.get("-trace") != null;
	}

	private static Vector parseOption(String option) {
		// null means the option was not given and is passed on as null. For example, "a, b,,c"
		// gives [a, b, c] because the tokenizer skips empty runs, while "a, ,b" keeps an empty
		// string after trim.
		if(option == null) {
			return null;
		}
		Vector res = new Vector();
		StringTokenizer st = new StringTokenizer(option, ",");
		while(st.hasMoreTokens()) {
			res.addElement(st.nextToken().trim());
		}
		return res;
	}

	public static String uppercaseFirst(String s) {
		// "name" becomes "Name"; an empty string throws StringIndexOutOfBoundsException.
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/** The path of a file in the folder of the generated package: {@code <d>/<javaPackage>/<file>}. */
	public String buildPath(String file) {
		// For example, outDir "gen", package "com.x" and file "S.java" give gen/com/x/S.java on
		// Unix. A trailing slash on outDir is not doubled. With neither set, the bare file name is
		// returned, relative to the working directory.
		StringBuffer res = new StringBuffer();
		if(outDir != null && outDir.length() > 0) {
			res.append(outDir);
			if(!outDir.endsWith("/") && !outDir.endsWith(File.separator)) {
				res.append(File.separatorChar);
			}
		}
		if(javaPackage != null && javaPackage.length() > 0) {
			res.append(javaPackage.replace('.', File.separatorChar)).append(File.separatorChar);
		}
		return res.append(file).toString();
	}

	public void writeServices() throws Exception {
		JoltService[] services = parser.getServices();
		for(int i = 0; i < services.length; i++) {
			// The prefix is prepended unchanged: prefix "Svc" and service "GETACCT" give class
			// SvcGETACCT.
			String className = (prefix == null ? "" : prefix) + services[i].getName();
			if(verbose) {
				System.out.println("Writing service: " + className);
			}
			writeService(className, services[i]);
		}
	}

	public void writeService(String className, JoltService service) throws IOException {
		// Called before buildService so the adaptor sees the service before returning any fragment
		// for it.
		adaptor.startBuildService(this, className, service);
		String code = buildService(className, service);
		File file = new File(buildPath(className + ".java"));
		File parent = file.getParentFile();
		if(parent != null) {
			// Creates the package folders on demand.
			parent.mkdirs();
		}
		// An existing file of the same name is overwritten. getBytes() encodes with the platform
		// default charset, and the stream is closed even if writing fails.
		OutputStream os = new FileOutputStream(file);
		try {
			os.write(code.getBytes());
		} finally {
			os.close();
		}
	}

	public String buildService(String className, JoltService service) {
		String serviceName = service.getName();
		StringBuffer res = new StringBuffer();
		if(javaPackage != null && javaPackage.length() > 0) {
			// The class is emitted in this order: package, imports, header, members, static init,
			// two constructors, helpers, setters for input fields, getters for output fields, and
			// call().
			res.append("package ").append(javaPackage).append(";\n\n");
		}
		append(res, adaptor.buildImports());
		if(imports != null) {
			for(int i = 0; i < imports.size(); i++) {
				res.append("import ").append(imports.elementAt(i)).append(";\n");
			}
		}
		// The adaptor may replace -base; a null or empty result leaves out extends.
		String baseClass = adaptor.overrideBaseClass(base);
		res.append("\npublic class ").append(className);
		if(baseClass != null && baseClass.length() > 0) {
			res.append(" extends ").append(baseClass);
		}
		res.append(" implements ").append(adaptor.overrideInterfaces(interfaces)).append(" {\n\n");
		append(res, adaptor.buildMembers());
		res.append("\n");
		append(res, adaptor.buildStaticInitialization());

		res.append("\tpublic ").append(className).append("() {\n");
		// The no-arg constructor delegates to the String one, passing -defaultPool as a quoted
		// literal. The cast keeps a null argument bound to the String constructor.
		res.append("\t\tthis(").append(defaultPool == null ? "(String)null" : "\"" + defaultPool + "\"").append(");\n");
		res.append("\t}\n\n");
		res.append("\tpublic ").append(className).append("(String source) {\n");
		// Only the exact simple name JoltRemoteService gets a super call with the service name and
		// null.
		if("JoltRemoteService".equals(baseClass)) {
			res.append("\t\tsuper(\"").append(serviceName).append("\", null);\n");
		}
		append(res, adaptor.buildConstructorImpl(className, serviceName));
		res.append("\t}\n\n");
		append(res, adaptor.buildHelperMethods(serviceName));

		JoltField[] in = service.getInFields();
		for(int i = 0; i < in.length; i++) {
			buildSetters(res, serviceName, in[i]);
		}
		JoltField[] out = service.getOutFields();
		for(int i = 0; i < out.length; i++) {
			buildGetters(res, serviceName, out[i]);
		}

		res.append("\n\tpublic int call() throws Exception {\n");
		append(res, adaptor.buildCallImpl(serviceName, tx, debug));
		res.append("\t}\n}\n");
		return res.toString();
	}

	/** setF(T value), setF(T value, int occurrence) and setF(T[] value) */
	private void buildSetters(StringBuffer res, String serviceName, JoltField f) {
		// Adaptor fragments are pasted inside the method bodies. They use the generated parameter
		// names value and occurrence, and, in the array setter, the loop index i.
		String type = f.getSimpleType();
		String name = f.getName();
		res.append("\n\tpublic void set").append(name).append("(").append(type).append(" value) {\n");
		append(res, adaptor.buildSetterDefImpl(serviceName, f));
		res.append("\t}\n\n");
		res.append("\tpublic void set").append(name).append("(").append(type).append(" value, int occurrence) {\n");
		append(res, adaptor.buildSetterIndImpl(serviceName, f));
		res.append("\t}\n\n");
		res.append("\tpublic void set").append(name).append("(").append(type).append("[] value) {\n");
		res.append("\t\tfor(int i = 0; i < value.length; i++) {\n");
		append(res, adaptor.buildSetterArrImpl(serviceName, f));
		res.append("\t\t}\n");
		res.append("\t}\n");
	}

	/** T getF(), T getFItem(int occurrence) and T[] getF(int count) */
	private void buildGetters(StringBuffer res, String serviceName, JoltField f) {
		String type = f.getSimpleType();
		String name = f.getName();
		// Each getter fragment must declare a local named result, since return result; is appended
		// after it.
		res.append("\n\tpublic ").append(type).append(" get").append(name).append("() {\n");
		append(res, adaptor.buildGetterDefImpl(serviceName, f));
		res.append("\t\treturn result;\n");
		res.append("\t}\n\n");
		res.append("\tpublic ").append(type).append(" get").append(name).append("Item(int occurrence) {\n");
		append(res, adaptor.buildGetterIndImpl(serviceName, f));
		res.append("\t\treturn result;\n");
		res.append("\t}\n\n");
		// new byte[count][] for a carray field
		String newArray = type.endsWith("[]") ? type.substring(0, type.length() - 2) + "[count][]" : type + "[count]";
		res.append("\tpublic ").append(type).append("[] get").append(name).append("(int count) {\n");
		res.append("\t\t").append(type).append("[] result = new ").append(newArray).append(";\n");
		res.append("\t\tfor(int i = 0; i < count; i++) {\n");
		append(res, adaptor.buildGetterArrImpl(serviceName, f));
		res.append("\t\t}\n");
		res.append("\t\treturn result;\n");
		res.append("\t}\n");
	}

	private static void append(StringBuffer res, String code) {
		// A null fragment adds nothing, so an adaptor may return null for any part it leaves out.
		if(code != null) {
			res.append(code);
		}
	}
}
