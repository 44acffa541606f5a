/*
 * Generates Java source fragments for a service class that extends JoltRemoteService and runs its
 * service through Jolt sessions taken from a Pool. startBuildService must run before
 * buildHelperMethods, because it stores the class name used for the generated session constructor.
 * The generated constructor calls initDefinition, which looks up the pool by source and, while the
 * static def is null, fetches the service definition with a borrowed session that it then gives
 * back. Field setters and getters become calls to the base class's set/get methods, and the
 * generated call picks a session, invokes the service and returns any pooled session in a finally
 * block.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

public class PoolAdaptor implements BackendAdaptor {
	
	/**
	 * Set by startBuildService. It stays null if that call is skipped, and it is then emitted as
	 * the constructor name.
	 */
	private String currentClassName = null;
	private JoltService currentService = null;
	
	public PoolAdaptor() {
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#startBuildService(mellano.ejbInfra.jolt.gen.JoltServiceCreator, java.lang.String, mellano.ejbInfra.jolt.JoltService)
	 */
	public void startBuildService(JoltServiceCreator creator, String className, JoltService service) {
		currentClassName = className;
		currentService = service;
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildImports()
	 */
	public String buildImports() {
		StringBuffer res = new StringBuffer();
		res.append("import bea.jolt.*;\n");
		res.append("import mellano.ejbInfra.jolt.Pool;\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#overrideBaseClass(java.lang.String)
	 */
	public String overrideBaseClass(String baseClass) {
		// The argument is ignored, so every generated class extends JoltRemoteService.
		return "JoltRemoteService";
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#overrideInterfaces(java.lang.String)
	 */
	public String overrideInterfaces(String interfaces) {
		return interfaces;
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildMembers()
	 */
	public String buildMembers() {
		StringBuffer res = new StringBuffer();
		// pool and source are per instance. def is static, so one fetched definition serves all
		// instances of the generated class. joltSession holds the session passed to the session
		// constructor.
		res.append("	private Pool pool = null;\n");
		res.append("	private static JoltDefinition def = null;\n");
		res.append("	private String source = null;\n");		
		res.append("	private JoltSession joltSession = null;\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildStaticInitialization()
	 */
	public String buildStaticInitialization() {
		return "";
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildConstructorImpl(java.lang.String, java.lang.String)
	 */
	public String buildConstructorImpl(String className, String serviceName) {
		StringBuffer res = new StringBuffer();
		// The emitted code reads a variable named source, so the constructor it is placed in must
		// declare one.
		res.append("		this.source = source;\n");
		// initDefinition must run first, because def is null until it fetches the definition, and
		// setDefinition would otherwise receive null.
		res.append("		initDefinition();\n");
		res.append("		setDefinition(def);\n");

		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildHelperMethods(java.lang.String)
	 */
	public String buildHelperMethods(String serviceName) {
		StringBuffer res = new StringBuffer();
		
		// This constructor only stores the given session for the call code to prefer. It sets
		// neither source nor pool and does not call initDefinition.
		res.append("	public ").append(currentClassName).append("(JoltSession joltSession) {\n");
		res.append("		super(\"").append(serviceName).append("\", joltSession);\n");
		res.append("		this.joltSession = joltSession;\n");
		res.append("	}\n");
		res.append("\n");
		// The pool is looked up only while null, and the definition is fetched under type "SVC"
		// and the service name only while def is null. The finally block returns the borrowed
		// session even when the lookup throws.
		res.append("	private synchronized void initDefinition() {\n");
		res.append("		if(pool == null) {\n");
		res.append("			pool = Pool.getPool(source);\n");
		res.append("		}\n");
		res.append("		if(def == null) {\n");
		res.append("			JoltSession js = getJoltSession();\n");
		res.append("			try {\n");
		res.append("				def = js.getRepository().getDefinition(\"SVC\", \"").append(serviceName).append("\");\n");
		res.append("			} finally {\n");
		res.append("				pool.backJoltSession(js);\n");
		res.append("			}\n");
		res.append("		}\n");
		res.append("	}\n");
		res.append("\n");
		res.append("	private JoltSession getJoltSession() {\n");
		res.append("		return pool.getJoltSession();\n");
		res.append("	}\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildSetterDefImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildSetterDefImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		
		String type = joltField.getSimpleType();
		
		// special case of bytes
		String carrayAddition = "";
		// The setter name is "set" plus uppercaseFirst of the type. byte[] is renamed to bytes and
		// gets the array length as an extra argument, so a field DATA emits a call like
		// set…("DATA", value, value.length).
		if("byte[]".equals(type)) {
			type = "bytes";
			carrayAddition = ", value.length";
		}
		
		res.append("		set").append(JoltServiceCreator.uppercaseFirst(type))
			.append("(\"").append(joltField.getName())
			.append("\", value").append(carrayAddition).append(");\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildSetterIndImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildSetterIndImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		
		String type = joltField.getSimpleType();
		
		// special case of bytes
		String carrayAddition = "";
		if("byte[]".equals(type)) {
			type = "bytes";
			carrayAddition = ", value.length";
		}
		
		// The indexed form appends Item to the method name and passes the generated method's
		// occurrence variable before value.
		res.append("		set").append(JoltServiceCreator.uppercaseFirst(type))
			.append("Item(\"").append(joltField.getName())
			.append("\", occurrence").append(" , value").append(carrayAddition).append(");\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildSetterArrImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildSetterArrImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		
		String type = joltField.getSimpleType();
		
		// special case of bytes
		String carrayAddition = "";
		if("byte[]".equals(type)) {
			type = "bytes";
			carrayAddition = ", value[i].length";
		}
		
		// Emits a loop body that relies on the surrounding loop variable i and the value array.
		// byte[] elements pass value[i].length.
		res.append("			set").append(JoltServiceCreator.uppercaseFirst(type))
			.append("Item(\"").append(joltField.getName())
			.append("\", i").append(" , value[i]").append(carrayAddition).append(");\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildGetterDefImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildGetterDefImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		
		String name = joltField.getName();
		String type = joltField.getSimpleType();
		
		// special case of bytes
		if("byte[]".equals(type)) {
			// The rename only affects the method name. The declared result type below still uses
			// getSimpleType, so byte[] stays byte[].
			type = "bytes";
		}

		// The default value is pasted verbatim into the generated source, so it must be a valid
		// Java expression of the field's type.
		String defval = joltField.getDefaultValue();

		res.append("		").append(joltField.getSimpleType()).append(" result = ")
			.append("get").append(JoltServiceCreator.uppercaseFirst(type))
			.append("Def(\"").append(name).append("\", ").append(defval).append(");\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildGetterIndImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildGetterIndImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		
		String name = joltField.getName();
		String type = joltField.getSimpleType();
		
		// special case of bytes
		if("byte[]".equals(type)) {
			type = "bytes";
		}

		String defval = joltField.getDefaultValue();

		// Reads occurrence number occurrence, falling back to defval when the base class's ItemDef
		// getter finds nothing.
		res.append("		").append(joltField.getSimpleType()).append(" result = ")
			.append("get").append(JoltServiceCreator.uppercaseFirst(type))
			.append("ItemDef(\"").append(name).append("\", occurrence, ").append(defval).append(");\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildGetterArrImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildGetterArrImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		
		String name = joltField.getName();
		String type = joltField.getSimpleType();
		
		// special case of bytes
		if("byte[]".equals(type)) {
			type = "bytes";
		}

		String defval = joltField.getDefaultValue();

		// Loop-body form that fills result[i] from occurrence i and relies on the surrounding
		// generated loop.
		res.append("			").append("result[i] = ")
			.append("get").append(JoltServiceCreator.uppercaseFirst(type))
			.append("ItemDef(\"").append(name).append("\", i, ").append(defval).append(");\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildCallImpl(java.lang.String, boolean, boolean)
	 */
	public String buildCallImpl(String serviceName,  boolean tx, boolean debug) {
		StringBuffer res = new StringBuffer();
		
		if(debug) {
			// debugger is declared at method scope so the later joltOut block can use it. Both
			// blocks depend on the same debug flag, and joltOut is skipped when the call throws,
			// because it sits outside the finally block.
			res.append("		mellano.ejbInfra.jolt.debug.JoltDebugger debugger = mellano.ejbInfra.jolt.debug.JoltDebuggerFactory.getDebugger();\n");
			res.append("		if(debugger != null) {\n");
			res.append("			debugger.joltIn(this);\n");
			res.append("		}\n");
		}
		
		// The call starts from the session given to the constructor, which is null when the source
		// constructor was used.
		res.append("		bea.jolt.JoltSession s = joltSession;\n");
		res.append("		bea.jolt.JoltTransaction tx = null;\n");
		res.append("		try {\n");

		if(tx) {
			// When a transactional resource is enlisted, its transaction's session replaces any
			// constructor-given session.
			res.append("			mellano.ejbInfra.jolt.transaction.PoolXAResource r = mellano.ejbInfra.jolt.transaction.PoolXAResource.enlistResource(source, pool);\n");
			res.append("			if(r != null) {\n");
			res.append("				tx = r.getJoltTransaction();\n");
			res.append("				s = (bea.jolt.JoltSession)tx.getSession();\n");
			res.append("			}\n");
		}

		// Only when no session has been chosen yet is one borrowed from the pool.
		res.append("			if(s == null) {\n");
		res.append("				s = getJoltSession();\n");
		res.append("			}\n");
		// The session is attached only for the duration of the call and is cleared again in
		// finally.
		res.append("			setSession(s);\n");
		res.append("			super.call(tx);\n");
		res.append("		} finally {\n");
		res.append("			setSession(null);\n");
		// Only pool-borrowed sessions go back to the pool. A transaction's session and the
		// constructor-given session are left alone.
		res.append("			if((s != null) && (tx == null) && (s != joltSession)) {\n");
		res.append("				pool.backJoltSession(s);\n");
		res.append("			}\n");
		res.append("		}\n");
		
		if(debug) {
			res.append("		if(debugger != null) {\n");
			res.append("			debugger.joltOut(this);\n");
			res.append("		}\n");
		}
		// The service's application code becomes the generated method's return value.
		res.append("		return getApplicationCode();\n");
		
		return res.toString();
	}	
}
