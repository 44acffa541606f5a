/*
 * Generates fragments of Java source for a service class that calls a Jolt session pool; each
 * method returns a string that the caller splices into that class. The fragments only compile
 * together. The members fragment declares in, out and poolName, and the setter, getter,
 * constructor and call fragments use them. The helper fragment defines getSession, which the call
 * fragment invokes. In the generated class, setters fill the input DataSet, the call sends it
 * through the SessionPool and stores the Result in out, and getters read from out, so getters need
 * the call to have run first.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

/**
 * Holds no state, so one instance can generate fragments for any number of services.
 */
public class JoltPoolAdaptor implements BackendAdaptor {
	
	public JoltPoolAdaptor() {
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#startBuildService(mellano.ejbInfra.jolt.gen.JoltServiceCreator, java.lang.String, mellano.ejbInfra.jolt.JoltService)
	 */
	public void startBuildService(JoltServiceCreator creator, String className, JoltService service) {
		
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildImports()
	 */
	public String buildImports() {
		// These imports make SessionPool, DataSet and Result resolvable in the fragments built
		// below.
		StringBuffer res = new StringBuffer();
		res.append("import bea.jolt.pool.*;\n");
		res.append("import javax.naming.Context;\n");
		res.append("import mellano.ejbInfra.backend.joltbnd.*;\n");
		res.append("import mellano.ejbInfra.internal.InitialContextGetter;\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#overrideBaseClass(java.lang.String)
	 */
	public String overrideBaseClass(String baseClass) {
		// Passes the base class through unchanged; this backend needs no special superclass.
		return baseClass;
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
		// in is created at construction so generated setters can write before any call, while out
		// stays null until the call fragment assigns it.
		res.append("\tprivate DataSet in = new DataSet();\n");
		res.append("\tprivate Result out = null;\n");
		res.append("\tprivate String poolName = null;\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildStaticInitialization()
	 */
	public String buildStaticInitialization() {
		// An empty string adds nothing to the generated class, since the pool is looked up per
		// call.
		return "";
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildConstructorImpl(java.lang.String, java.lang.String)
	 */
	public String buildConstructorImpl(String className, String serviceName) {
		// Reads a variable named source, so the surrounding generated constructor must declare a
		// parameter with that name.
		return "\t\tpoolName = source;\n";
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildHelperMethods(java.lang.String)
	 */
	public String buildHelperMethods(String serviceName) {
		StringBuffer res = new StringBuffer();
		// The helper's poolName parameter shadows the field of the same name; the call fragment
		// passes the field in.
		res.append("	private SessionPool getSession(String poolName) throws Exception {\n");
		res.append("		SessionPool sp = mellano.ejbInfra.jolt.SessionPoolFactory.getSessionPool(poolName);\n");
		// A null pool becomes a checked Exception with a fixed message instead of failing later at
		// sp.call.
		res.append("		if(sp == null) {\n");
		res.append("			throw new Exception(\"Error getting SessionPool\");\n");
		res.append("		}\n");
		res.append("		return sp;\n");
		res.append("	}\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildSetterDefImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildSetterDefImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		
		String type = joltField.getObjectType();
		boolean isString = "String".equals(type);
		
		// special case of bytes
		if("byte[]".equals(type)) {
			res.append("		in.setValue(\"").append(joltField.getName())
				.append("\", value);\n");
		}
		else if(isString) {
			res.append("		in.setValue(\"").append(joltField.getName())
				.append("\", value);\n");
		} else {
			res.append("		in.setValue(\"").append(joltField.getName())
				.append("\", new ").append(type).append("(value));\n");
		}
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildSetterIndImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildSetterIndImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		
		String type = joltField.getObjectType();
		boolean isString = "String".equals(type);
		
		// special case of bytes
		if("byte[]".equals(type)) {
			// The occurrence variable must be a parameter of the generated setter; it selects
			// which occurrence of the field is written.
			res.append("		in.setValue(\"").append(joltField.getName())
				.append("\", occurrence, value);\n");
		}
		else if(isString) {
			res.append("		in.setValue(\"").append(joltField.getName())
				.append("\", occurrence, value);\n");
		} else {
			res.append("		in.setValue(\"").append(joltField.getName())
				.append("\", occurrence, new ").append(type)
				.append("(value));\n");		
		}
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildSetterArrImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildSetterArrImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		
		String type = joltField.getObjectType();
		boolean isString = "String".equals(type);
		
		// special case of bytes
		if("byte[]".equals(type)) {
			// Uses i and value[i] and a deeper indent because this line is placed inside a loop
			// over the array, which the surrounding generated code supplies.
			res.append("			in.setValue(\"").append(joltField.getName())
				.append("\", i, value[i]);\n");
		}
		else if(isString) {
			res.append("			in.setValue(\"").append(joltField.getName())
				.append("\", i, value[i]);\n");
		}
		else {
			res.append("			in.setValue(\"").append(joltField.getName())
				.append("\", i, new ").append(type)
				.append("(value[i]));\n");
		}
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildGetterDefImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildGetterDefImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		
		String name = joltField.getName();
		String type = joltField.getSimpleType();
		String defval = joltField.getDefaultObject();
		String otype = joltField.getObjectType(); 
		String scon = joltField.getStringObjectConversion();
		
		// With simple type T, object type O, name N, default D and conversion C, this emits T
		// result = ((O)out.getValue("N", D))C; so the cast must match what the Result holds.
		res.append("		").append(type).append(" result = ((").append(otype).append(")")
			.append("out.getValue(\"").append(name).append("\", ").append(defval).append("))")
			.append(scon).append(";\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildGetterIndImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildGetterIndImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		
		String name = joltField.getName();
		String type = joltField.getSimpleType();
		String defval = joltField.getDefaultObject();
		String otype = joltField.getObjectType(); 
		String scon = joltField.getStringObjectConversion();
		
		res.append("		").append(type).append(" result = ((").append(otype).append(")")
			.append("out.getValue(\"").append(name).append("\", occurrence, ").append(defval).append("))")
			.append(scon).append(";\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildGetterArrImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildGetterArrImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		
		String name = joltField.getName();
		String defval = joltField.getDefaultObject();
		String otype = joltField.getObjectType(); 
		String scon = joltField.getStringObjectConversion();
		
		// Declares nothing; result and the loop index i come from the enclosing generated code,
		// which sizes and returns the array.
		res.append("			result[i] = ((").append(otype).append(")")
			.append("out.getValue(\"").append(name).append("\", i, ").append(defval).append("))")
			.append(scon).append(";\n");

		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildCallImpl(java.lang.String, boolean, boolean)
	 */
	public String buildCallImpl(String serviceName, boolean tx, boolean debug) {
		StringBuffer res = new StringBuffer();
		
		// The debug flag is decided at generation time, but the debugger can still be null at run
		// time, hence the generated null check.
		if(debug) {
			res.append("		mellano.ejbInfra.jolt.debug.JoltDebugger debugger = mellano.ejbInfra.jolt.debug.JoltDebuggerFactory.getDebugger();\n");
			res.append("		if(debugger != null) {\n");
			res.append("			debugger.joltIn(\"").append(serviceName).append("\", in);\n");
			res.append("		}\n");
		}
		
		res.append("		SessionPool sp = getSession(poolName);\n");
		// This generated local tx is unrelated to the boolean parameter tx; it stays null unless
		// enlistment returns a resource, and is then passed to sp.call as is.
		res.append("		bea.jolt.pool.Transaction tx = null;\n");
		
		if(tx) {
			res.append("		mellano.ejbInfra.jolt.transaction.JoltPoolXAResource r = mellano.ejbInfra.jolt.transaction.JoltPoolXAResource.enlistResource(poolName, sp);\n");
			res.append("		if(r != null) {\n");
			res.append("			tx = r.getJoltTransaction();\n");
			res.append("		}\n");
		}
		
		// The Result is kept in the field out so getters generated for this service can read it
		// after the call.
		res.append("		out = sp.call(\"").append(serviceName).append("\", in, tx);\n");
		
		if(debug) {
			res.append("		if(debugger != null) {\n");
			// Refers to the debugger declared in the first debug block; both blocks depend on the
			// same flag, so the name always resolves.
			res.append("			debugger.joltOut(\"").append(serviceName).append("\", out);\n");					
			res.append("		}\n");
		}

		// The generated method returns the Result's application code to its caller.
		res.append("		return out.getApplicationCode();\n");
		
		return res.toString();
	}	
	
}
