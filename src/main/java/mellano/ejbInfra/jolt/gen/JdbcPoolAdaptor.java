/*
 * Generates Java source text for a JoltRemoteService subclass whose calls run over a Jolt session
 * reached through a WebLogic JDBC pool connection. Each build method returns one fragment of that
 * source, built from its arguments alone. The emitted code shares a static JoltDefinition, fetched
 * once by initDefinition, and a per-instance poolName taken from the constructor's source value.
 * getPoolConnection and getBackendConnection are emitted once and used both by initDefinition and
 * by the call body.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

/**
 * This class is a utility for the {@code JoltServiceCreator}
 * Construct object of this class in order to generate JoltRemoteService derived class
 * that is backed by a jolt backend connection from some jdbc-like pool.
 * Only weblogic pool jolt connection management is supported now.
 * 
 */
public class JdbcPoolAdaptor implements BackendAdaptor {

	/**
	 * Intentionally empty: no fragment below needs state remembered across build steps.
	 */
	public void startBuildService(JoltServiceCreator jsc, String className, JoltService js) {}
	
	public String buildImports() {
		StringBuffer res = new StringBuffer();
		res.append("import java.sql.*;\n");
		res.append("import bea.jolt.*;\n");
		res.append("import mellano.ejbInfra.backend.joltbnd.*;\n");
		res.append("import mellano.ejbInfra.backend.jdbc.*;\n");
		res.append("import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;\n");
		return res.toString();
	}

	/**
	 * The passed base class is ignored, because the emitted calls to setDefinition, setSession,
	 * super.call and getApplicationCode rely on JoltRemoteService.
	 */
	public String overrideBaseClass(String baseClass) {
		return "JoltRemoteService";
	}

	public String overrideInterfaces(String interfaces) {
		return interfaces;
	}

	public String buildMembers() { 
		StringBuffer res = new StringBuffer();
		// def is static, so the definition is fetched once and shared by every instance of the
		// generated class.
		res.append("\tprivate static JoltDefinition def = null;\n");
		res.append("\tprivate String poolName = null;\n");
		return res.toString();
	}
	
	public String buildStaticInitialization() { 
		StringBuffer res = new StringBuffer();
//		load weblogic drivers - this will allow to distinguisd between WL/Pool connection
//		and custom pool. 
		res.append("\tstatic {\n");
		// getPoolConnection's jdbc:weblogic URLs need these drivers loaded. A missing driver
		// throws EJBInfraRuntimeException while the generated class initialises.
		res.append("\t\ttry {\n");
		res.append("\t\t\tClass.forName(\"weblogic.jdbc.jts.Driver\");\n");
		res.append("\t\t\tClass.forName(\"weblogic.jdbc.pool.Driver\");\n");
		res.append("\t\t} catch(ClassNotFoundException e) {\n");
		res.append("\t\t\te.printStackTrace();\n");
		res.append("\t\t\tthrow new EJBInfraRuntimeException(\"Failed to load WebLogic JDBC drivers\", e);\n");
		res.append("\t\t}\n");
		res.append("\t}\n\n");
		return res.toString();
	}

	/**
	 * Expects a variable named source in scope. initDefinition must run before setDefinition(def),
	 * or def could still be null. For service INQ, a SQLException is rethrown with the message
	 * Failed to create the "INQ" Jolt service.
	 */
	public String buildConstructorImpl(String className, String serviceName) {
		StringBuffer res = new StringBuffer();
		res.append("\t\ttry {\n");
		res.append("\t\t\tpoolName = source;\n");
		res.append("\t\t\tinitDefinition();\n");
		res.append("\t\t\tsetDefinition(def);\n");
		res.append("\t\t} catch(SQLException e) {\n");
		res.append("\t\t\tthrow new EJBInfraRuntimeException(\"Failed to create the \\\"")
				.append(serviceName)
				.append("\\\" Jolt service\", e);\n");
		res.append("\t\t}\n");
		return res.toString();
	}

	public String buildHelperMethods(String serviceName) {
		StringBuffer res = new StringBuffer();
		// Looks up the SVC definition only while def is null, over a non-transactional connection
		// (jts false). The finally block closes that connection even if the lookup throws.
		res.append("\tprivate synchronized void initDefinition() throws SQLException {\n");
		res.append("\t\tif(def == null) {\n");
		res.append("\t\t\tConnection connection = getPoolConnection(poolName, false);\n");
		res.append("\t\t\ttry {\n");
		res.append("\t\t\t\tJoltSession joltSession = getBackendConnection(connection).getJoltSession();\n");
		res.append("\t\t\t\tdef = joltSession.getRepository().getDefinition(\"SVC\", \"")
				.append(serviceName).append("\");\n");
		res.append("\t\t\t} finally {\n");
		res.append("\t\t\t\tconnection.close();\n");
		res.append("\t\t\t}\n");
		res.append("\t\t}\n");
		res.append("\t}\n\n");
		// For pool P1, jts false yields jdbc:weblogic:pool:P1 and jts true yields
		// jdbc:weblogic:jts:P1.
		res.append("\tprivate Connection getPoolConnection(String poolName, boolean jts) throws SQLException {\n");
		res.append("\t\tif(jts) {\n");
		res.append("\t\t\treturn DriverManager.getConnection(\"jdbc:weblogic:jts:\" + poolName);\n");
		res.append("\t\t} else {\n");
		res.append("\t\t\treturn DriverManager.getConnection(\"jdbc:weblogic:pool:\" + poolName);\n");
		res.append("\t\t}\n");
		res.append("\t}\n\n");
		// Unwraps to the MellanoConnection in one of three ways: JTS connections through their
		// metadata, WebLogic pool statements through cc.conn.jconn, and anything else through the
		// statement's own connection. The temporary statement is closed before returning.
		res.append("\tprivate JoltBackendConnection getBackendConnection(Connection connection) throws SQLException {\n");
		res.append("\t\tMellanoConnection mellanoConnection = null;\n");
		res.append("\t\tif(connection instanceof weblogic.jdbc.jts.Connection) {\n");
		res.append("\t\t\tmellanoConnection = (MellanoConnection)connection.getMetaData().getConnection();\n");
		res.append("\t\t} else {\n");
		res.append("\t\t\tStatement st = connection.createStatement();\n");
		res.append("\t\t\tif(st instanceof weblogic.jdbc.pool.Statement) {\n");
		res.append("\t\t\t\tmellanoConnection = (MellanoConnection )((weblogic.jdbc.pool.Statement)st).cc.conn.jconn;\n");
		res.append("\t\t\t} else {\n");
		res.append("\t\t\t\tmellanoConnection = (MellanoConnection)st.getConnection();\n");
		res.append("\t\t\t}\n");
		res.append("\t\t\tst.close();\n");
		res.append("\t\t}\n");
		res.append("\t\treturn (JoltBackendConnection)mellanoConnection.getBackendConnection();\n");
		res.append("\t}\n");
		return res.toString();
	}

	/**
	 * A byte[] field switches the method name to bytes and adds a length argument. Field DATA
	 * yields set + uppercaseFirst("bytes") + ("DATA", value, value.length).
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

	/**
	 * Loop body only: the enclosing loop over i is not emitted here, and element i is written as
	 * occurrence i.
	 */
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
	 * The declared type keeps byte[], while only the method name uses bytes. The default value is
	 * pasted verbatim as Java source, so a null default emits the text null.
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

	/**
	 * Assumes result is already declared and sized, and that a loop over i encloses this line.
	 */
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
	 * tx selects the JTS URL and passes the backend transaction's Jolt transaction; otherwise a
	 * plain pool connection and null are used. The finally block closes the connection and clears
	 * the session even when the call throws. joltOut follows the finally block, so it runs only on
	 * normal completion.
	 */
	public String buildCallImpl(String serviceName, boolean tx, boolean debug) {
		StringBuffer res = new StringBuffer();
		if(debug) {
			res.append("\t\tmellano.ejbInfra.jolt.debug.JoltDebugger debugger = mellano.ejbInfra.jolt.debug.JoltDebuggerFactory.getDebugger();\n");
			res.append("\t\tif(debugger != null) {\n");
			res.append("\t\t\tdebugger.joltIn(this);\n");
			res.append("\t\t}\n");
		}
		res.append("\t\tConnection connection = getPoolConnection(poolName, ").append(tx).append(");\n");
		res.append("\t\ttry {\n");
		res.append("\t\t\tJoltBackendConnection bc = getBackendConnection(connection);\n");
		res.append("\t\t\tJoltSession joltSession = bc.getJoltSession();\n");
		res.append("\t\t\tsetSession(joltSession);\n");
		if(tx) {
			res.append("\t\t\tsuper.call(((JoltBackendTransaction)bc.getTransaction()).getJoltTransaction());\n");
		} else {
			res.append("\t\t\tsuper.call(null);\n");
		}
		res.append("\t\t} finally {\n");
		res.append("\t\t\tconnection.close();\n");
		res.append("\t\t\tsetSession(null);\n");
		res.append("\t\t}\n");
		if(debug) {
			res.append("\t\tif(debugger != null) {\n");
			res.append("\t\t\tdebugger.joltOut(this);\n");
			res.append("\t\t}\n");
		}
		res.append("\t\treturn getApplicationCode();\n");
		return res.toString();
	}
}
