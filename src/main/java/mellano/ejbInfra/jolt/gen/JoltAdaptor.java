/*
 * Generates Java source for a JoltRemoteService subclass that talks to Jolt through a JoltSession
 * directly. startBuildService must run before buildHelperMethods, which writes the remembered
 * class name into an extra constructor taking a JoltSession. The emitted class loads a static
 * JoltDefinition once through a short-lived session to address. Each call then uses the stored
 * session, a transaction's session, or a fresh one that it ends afterwards.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

/**
 * This class is a utility for the {@code JoltServiceCreator}
 * Construct object of this class in order to generate plain JoltRemoteService derived class
 * that is backed by a jolt session.
 * 
 */
public class JoltAdaptor implements BackendAdaptor {

	/**
	 * Written into the extra constructor by buildHelperMethods; stays null until startBuildService
	 * runs.
	 */
	private String currentClassName = null;
	private JoltService currentService = null;
	
	public void startBuildService(JoltServiceCreator jsc, String className, JoltService js) {
		currentClassName = className;
		currentService = js;
	}
	
	public String buildImports() {
		return "import bea.jolt.*;\n";
	}

	public String overrideBaseClass(String baseClass) {
		return "JoltRemoteService";
	}

	public String overrideInterfaces(String interfaces) {
		return interfaces;
	}

	/**
	 * joltSession is set only by the session-taking constructor; address comes from source; def is
	 * shared across instances.
	 */
	public String buildMembers() { 
		StringBuffer res = new StringBuffer();
		res.append("\tprivate JoltSession joltSession = null;\n");
		res.append("\tprivate static JoltDefinition def = null;\n");
		res.append("\tprivate String address = null;\n");
		return res.toString();
	}
	
	public String buildStaticInitialization() { 
		return "";
	}

	/**
	 * address must be assigned first, because initDefinition opens its session to that address.
	 */
	public String buildConstructorImpl(String className, String serviceName) {
		StringBuffer res = new StringBuffer();
		res.append("\t\taddress = source;\n");
		res.append("\t\tinitDefinition();\n");
		res.append("\t\tsetDefinition(def);\n");
		return res.toString();
	}

	public String buildHelperMethods(String serviceName) {
		StringBuffer res = new StringBuffer();
		// Keeps the given session for the call body, but neither sets address nor loads the
		// definition.
		res.append("\tpublic ").append(currentClassName).append("(JoltSession joltSession) {\n");
		res.append("\t\tsuper(\"").append(serviceName).append("\", joltSession);\n");
		res.append("\t\tthis.joltSession = joltSession;\n");
		res.append("\t}\n");
		res.append("\n");
		// Loads def once per class through a new session. The finally block ends that session even
		// if the lookup throws, so nothing stays open after construction.
		res.append("\tprivate synchronized void initDefinition() {\n");
		res.append("\t\tif(def == null) {\n");
		res.append("\t\t\tJoltSession joltSession = getJoltSession();\n");
		res.append("\t\t\ttry {\n");
		res.append("\t\t\t\tdef = joltSession.getRepository().getDefinition(\"SVC\", \"")
				.append(serviceName).append("\");\n");
		res.append("\t\t\t} finally {\n");
		res.append("\t\t\t\tjoltSession.endSession();\n");
		res.append("\t\t\t}\n");
		res.append("\t\t}\n");
		res.append("\t}\n");
		res.append("\n");
		// Each call opens a new session addressed only by APPADDRESS; the caller must end it.
		res.append("\tprivate JoltSession getJoltSession() {\n");
		res.append("\t\tJoltSessionAttributes attr = new JoltSessionAttributes();\n");
		res.append("\t\tattr.setString(JoltSessionAttributes.APPADDRESS, address);\n");
		res.append("\t\treturn new JoltSession(attr, null, null, null, null);\n");
		res.append("\t}\n");
		return res.toString();
	}

	/**
	 * Produces the same text as JdbcPoolAdaptor's setter: byte[] maps to bytes plus a length
	 * argument.
	 */
	public String buildSetterDefImpl(String serviceName, JoltField jf) {
		StringBuffer res = new StringBuffer();
		String type = jf.getSimpleType();
		String carrayAddition = "";
		if("byte[]".equals(type)) {
			type = "bytes";
			carrayAddition = ", value.length";
		}
		res.append("\t\tset").append(JoltServiceCreator.uppercaseFirst(type)).append("(\"")
			.append(jf.getName()).append("\", value").append(carrayAddition).append(");\n");
		return res.toString();
	}

	public String buildSetterIndImpl(String serviceName, JoltField jf) {
		StringBuffer res = new StringBuffer();
		String type = jf.getSimpleType();
		String carrayAddition = "";
		if("byte[]".equals(type)) {
			type = "bytes";
			carrayAddition = ", value.length";
		}
		res.append("\t\tset").append(JoltServiceCreator.uppercaseFirst(type)).append("Item(\"")
			.append(jf.getName()).append("\", occurrence , value").append(carrayAddition).append(");\n");
		return res.toString();
	}

	public String buildSetterArrImpl(String serviceName, JoltField jf) {
		StringBuffer res = new StringBuffer();
		String type = jf.getSimpleType();
		String carrayAddition = "";
		if("byte[]".equals(type)) {
			type = "bytes";
			carrayAddition = ", value[i].length";
		}
		res.append("\t\t\tset").append(JoltServiceCreator.uppercaseFirst(type)).append("Item(\"")
			.append(jf.getName()).append("\", i , value[i]").append(carrayAddition).append(");\n");
		return res.toString();
	}

	/**
	 * The declared type keeps byte[], while the method name uses bytes; the default value is
	 * pasted as source text.
	 */
	public String buildGetterDefImpl(String serviceName, JoltField jf) {
		StringBuffer res = new StringBuffer();
		String name = jf.getName();
		String type = jf.getSimpleType();
		if("byte[]".equals(type)) {
			type = "bytes";
		}
		String defval = jf.getDefaultValue();
		res.append("\t\t").append(jf.getSimpleType()).append(" result = get")
			.append(JoltServiceCreator.uppercaseFirst(type)).append("Def(\"")
			.append(name).append("\", ").append(defval).append(");\n");
		return res.toString();
	}

	public String buildGetterIndImpl(String serviceName, JoltField jf) {
		StringBuffer res = new StringBuffer();
		String name = jf.getName();
		String type = jf.getSimpleType();
		if("byte[]".equals(type)) {
			type = "bytes";
		}
		String defval = jf.getDefaultValue();
		res.append("\t\t").append(jf.getSimpleType()).append(" result = get")
			.append(JoltServiceCreator.uppercaseFirst(type)).append("ItemDef(\"")
			.append(name).append("\", occurrence, ").append(defval).append(");\n");
		return res.toString();
	}

	public String buildGetterArrImpl(String serviceName, JoltField jf) {
		StringBuffer res = new StringBuffer();
		String name = jf.getName();
		String type = jf.getSimpleType();
		if("byte[]".equals(type)) {
			type = "bytes";
		}
		String defval = jf.getDefaultValue();
		res.append("\t\t\tresult[i] = get").append(JoltServiceCreator.uppercaseFirst(type))
			.append("ItemDef(\"").append(name).append("\", i, ").append(defval).append(");\n");
		return res.toString();
	}

	/**
	 * s starts as the stored session, which is null when the instance was built from source. With
	 * tx, a resource returned by enlistResource replaces s with its transaction's session. The
	 * emitted tx is a JoltTransaction local that stays null otherwise, so super.call receives
	 * null. If s is still null, a new session is opened and flagged, so finally ends only that
	 * one. For example, a source-built instance with tx false opens a session and ends it after
	 * the call.
	 */
	public String buildCallImpl(String serviceName, boolean tx, boolean debug) {
		StringBuffer res = new StringBuffer();
		if(debug) {
			res.append("\t\tmellano.ejbInfra.jolt.debug.JoltDebugger debugger = mellano.ejbInfra.jolt.debug.JoltDebuggerFactory.getDebugger();\n");
			res.append("\t\tif(debugger != null) {\n");
			res.append("\t\t\tdebugger.joltIn(this);\n");
			res.append("\t\t}\n");
		}
		res.append("\t\tbea.jolt.Session s = joltSession;\n");
		res.append("\t\tboolean endSession = false;\n");
		res.append("\t\tbea.jolt.JoltTransaction tx = null;\n");
		res.append("\t\ttry {\n");
		if(tx) {
			res.append("\t\t\tmellano.ejbInfra.jolt.transaction.JoltXAResource r = mellano.ejbInfra.jolt.transaction.JoltXAResource.enlistResource(address, s);\n");
			res.append("\t\t\tif(r != null) {\n");
			res.append("\t\t\t\ttx = r.getJoltTransaction();\n");
			res.append("\t\t\t\ts = tx.getSession();\n");
			res.append("\t\t\t}\n");
		}
		res.append("\t\t\tif(s == null) {\n");
		res.append("\t\t\t\ts = getJoltSession();\n");
		res.append("\t\t\t\tendSession = true;\n");
		res.append("\t\t\t}\n");
		res.append("\t\t\tsetSession(s);\n");
		res.append("\t\t\tsuper.call(tx);\n");
		res.append("\t\t} finally {\n");
		res.append("\t\t\tsetSession(null);\n");
		res.append("\t\t\tif(endSession && (s != null)) {\n");
		res.append("\t\t\t\ts.endSession();\n");
		res.append("\t\t\t}\n");
		res.append("\t\t}\n");
		// Placed after the finally block, so joltOut is skipped when the call throws.
		if(debug) {
			res.append("\t\tif(debugger != null) {\n");
			res.append("\t\t\tdebugger.joltOut(this);\n");
			res.append("\t\t}\n");
		}
		res.append("\t\treturn getApplicationCode();\n");
		return res.toString();
	}
}
