/*
 * Generates Java source fragments for a service class that takes its output values from a
 * properties file bundled beside the class instead of calling a backend. It also writes a starter
 * "<service>.properties" file for each service. The generated constructor loads that file as a
 * class resource into the generated props member. The generated getters then look up keys of the
 * form name[index] and convert the text according to the field's simple type. Setters, helpers and
 * static initialization produce no code, and the generated call returns 0 without contacting
 * anything.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OfflineAdaptor implements BackendAdaptor {

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#startBuildService(mellano.ejbInfra.jolt.gen.JoltServiceCreator, java.lang.String, mellano.ejbInfra.jolt.JoltService)
	 */
	public void startBuildService(JoltServiceCreator creator, String className, JoltService service) {
		// create properties file - if does not exist yet
		try {
			// The file name is the service name plus ".properties". Where it lands is decided by
			// creator.buildPath.
			String path = creator.buildPath(service.getName() + ".properties");
			
			File f = new File(path);
			// Returning early here keeps any values already written in the file across later
			// generator runs.
			if(f.exists()) {
				// already exists - do not overwrite !
				return;
			}
			
			String code = buildOfflineProperties(service, service.getOutFields());
	
			// getParentFile is null for a bare file name with no directory part, so directories
			// are created only when a parent exists.
			File p = f.getParentFile();
			if(p != null) {
				p.mkdirs();
			}
			
			OutputStream os = new FileOutputStream(f);
			try {
				// getBytes uses the platform default charset, so non-ASCII text depends on the
				// machine running the generator.
				os.write(code.getBytes());
			}
			finally {
				// Closing in finally releases the file handle even when the write throws.
				os.close();
			}
		}
		catch(IOException e) {
			// I/O failures are only printed. Generation carries on without the properties file,
			// and the generated class then falls back to defaults at runtime.
			e.printStackTrace();
		}
	}

	/**
	 * return string with properties file for the given service and fields
	 */
	protected String buildOfflineProperties(JoltService service, JoltField[] fields) {
		// Emits only index 0 for each field, choosing the value by getObjectType. String fields
		// get an empty value and every other type gets 0. For a String field CUST and a numeric
		// field BAL the result is "CUST[0]=\nBAL[0]=0\n". An empty fields array gives an empty
		// string.
		StringBuffer res = new StringBuffer();
		
		for(int i = 0 ; i < fields.length ; i++) {
			JoltField field = fields[i];
			String type = field.getObjectType();
			if("String".equals(type)) {
				res.append(field.getName()).append("[0]=\n");
			}
			else {
				res.append(field.getName()).append("[0]=0\n");
			}
		}
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildImports()
	 */
	public String buildImports() {
		StringBuffer res = new StringBuffer();
		// The generated constructor needs these: Properties for props, java.io for InputStream and
		// IOException, and EJBInfraRuntimeException for wrapping load failures.
		res.append("import java.util.Properties;\n");
		res.append("import java.io.*;\n");
		res.append("import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#overrideBaseClass(java.lang.String)
	 */
	public String overrideBaseClass(String baseClass) {
		// The offline class keeps whatever base class the caller chose.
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
		// The constructor fills this field and every generated getter reads it. It starts empty,
		// so keys not found later read as null.
		return "\tprivate Properties props = new Properties();\n";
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

		String propFileName = serviceName + ".properties";

		res.append("		try {\n");
		// A relative resource name is resolved against the generated class's package, so the
		// properties file must sit beside that class on the classpath.
		res.append("			InputStream is = ").append(className).append(".class.getResourceAsStream(\"")
			.append(serviceName).append(".properties\");\n");
		// A missing file only prints a warning. props stays empty and every getter returns its
		// default (null, 0 or the field default).
		res.append("			if(is == null) {\n");
		res.append("				System.err.println(\"Warning! Input file for service ").append(serviceName)
			.append(" is not found - using default values\");\n");
		res.append("			} else {\n");
		res.append("				props.load(is);\n");
		res.append("				is.close();\n");
		res.append("			}\n");
		res.append("		} catch(IOException e) {\n");
		// The escaped quotes become \" in the generated source, so for service X the message reads
		// Failed to create the "X" Jolt service.
		res.append("			throw new EJBInfraRuntimeException(\"Failed to create the \\\"")
			.append(serviceName).append("\\\" Jolt service\", e);\n");
		res.append("		}\n");
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildHelperMethods(java.lang.String)
	 */
	public String buildHelperMethods(String serviceName) {
		return "";
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildSetterDefImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildSetterDefImpl(String serviceName, JoltField joltField) {
		return "";
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildSetterIndImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildSetterIndImpl(String serviceName, JoltField joltField) {
		return "";
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildSetterArrImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildSetterArrImpl(String serviceName, JoltField joltField) {
		return "";
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildGetterDefImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildGetterDefImpl(String serviceName, JoltField joltField) {
		// Emits code that declares result from the key name[0], branching on the simple type.
		// String is returned raw, which is null when the key is missing. byte[] falls back to the
		// field's default value. byte takes the first character. Any other type starts at 0 and is
		// parsed with the object type's parse method. For example, simple type long, object type
		// Long and parse method parseLong give "result = Long.parseLong(s)".
		StringBuffer res = new StringBuffer();
		
		String name = joltField.getName();
		String type = joltField.getSimpleType();
		String parseMethodName = joltField.getObjectParseMethodName();
		String otype = joltField.getObjectType();
		
		if("String".equals(type)) {
			res.append("		String").append(" result = (String)props.get(\"")
				.append(name).append("[0]").append("\")")
				.append(";\n");
		}
		else if("byte[]".equals(type)) {
			res.append("		String").append(" s = (String)props.get(\"")
				.append(name).append("[0]").append("\")")
				.append(";\n");
			// Only null falls back to the default. An empty value yields an empty byte array.
			res.append("		").append(type).append(" result = (s == null) ? ").append(joltField.getDefaultValue()).append(" : s.getBytes();").append("\n");
		}
		else if("byte".equals(type)) {
			res.append("		String").append(" s = (String)props.get(\"")
				.append(name).append("[0]").append("\")")
				.append(";\n");
			res.append("		").append(type).append(" result = ").append("0").append(";\n");
			res.append("		if((s != null) && (s.length() > 0)) {").append("\n");
			// The byte is the first character's code cast to byte, not a parsed number, so "A"
			// gives 65.
			res.append("			result = (byte)s.charAt(0);\n");
			res.append("		}\n");
		}
		else {			
			res.append("		String").append(" s = (String)props.get(\"")
				.append(name).append("[0]").append("\")")
				.append(";\n");
			// A missing or empty value leaves result at 0 without calling the parse method.
			res.append("		").append(type).append(" result = ").append("0").append(";\n");
			res.append("		if((s != null) && (s.length() > 0)) {").append("\n");
			res.append("			").append("result = ").append(otype).append(".").append(parseMethodName).append("(s)")
				.append(";\n");
			res.append("		}\n");
		}
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildGetterIndImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildGetterIndImpl(String serviceName, JoltField joltField) {
		// Same branches as the single-value getter, but the key is built at runtime from the
		// generated method's occurrence variable. Occurrence 2 of NAME reads "NAME[2]". The
		// enclosing generated method must therefore declare occurrence.
		StringBuffer res = new StringBuffer();
		
		String name = joltField.getName();
		String type = joltField.getSimpleType();
		String parseMethodName = joltField.getObjectParseMethodName();
		String otype = joltField.getObjectType();
		
		if("String".equals(type)) {
			res.append("		String").append(" result = (String)props.get(\"")
				.append(name).append("[\" + ").append("occurrence").append(" + \"]\")")
				.append(";\n");
		}
		else if("byte[]".equals(type)) {
			res.append("		String").append(" s = (String)props.get(\"")
				.append(name).append("[\" + ").append("occurrence").append(" + \"]\")")
				.append(";\n");
			res.append("		").append(type).append(" result = (s == null) ? ").append(joltField.getDefaultValue()).append(" : s.getBytes();").append("\n");
		}
		else if("byte".equals(type)) {
			res.append("		String").append(" s = (String)props.get(\"")
				.append(name).append("[\" + ").append("occurrence").append(" + \"]\")")
				.append(";\n");
			res.append("		").append(type).append(" result = ").append("0").append(";\n");
			res.append("		if((s != null) && (s.length() > 0)) {").append("\n");
			res.append("			result = (byte)s.charAt(0);\n");
			res.append("		}\n");
		}
		else {			
			res.append("		String").append(" s = (String)props.get(\"")
				.append(name).append("[\" + ").append("occurrence").append(" + \"]\")")
				.append(";\n");
			res.append("		").append(type).append(" result = ").append("0").append(";\n");
			res.append("		if((s != null) && (s.length() > 0)) {").append("\n");
			res.append("			").append("result = ").append(otype).append(".").append(parseMethodName).append("(s)")
				.append(";\n");
			res.append("		}\n");
		}
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildGetterArrImpl(java.lang.String, mellano.ejbInfra.jolt.JoltField)
	 */
	public String buildGetterArrImpl(String serviceName, JoltField joltField) {
		// Emits only a loop body at three-tab indent. It relies on surrounding generated code that
		// declares result as an array and loops with i. Each element is read from name[i] with the
		// same per-type conversion as the getters above.
		StringBuffer res = new StringBuffer();
		
		String name = joltField.getName();
		String type = joltField.getSimpleType();
		String parseMethodName = joltField.getObjectParseMethodName();
		String otype = joltField.getObjectType();
		
		if("String".equals(type)) {
			res.append("			result[i] = (String)props.get(\"")
				.append(name).append("[\" + ").append("i").append(" + \"]\")")
				.append(";\n");
		}
		else if("byte[]".equals(type)) {
			res.append("			String").append(" s = (String)props.get(\"")
				.append(name).append("[\" + ").append("i").append(" + \"]\")")
				.append(";\n");
			res.append("			").append("result[i] = (s == null) ? ").append(joltField.getDefaultValue()).append(" : s.getBytes()").append(";\n");
		}
		else if("byte".equals(type)) {
			res.append("			String").append(" s = (String)props.get(\"")
				.append(name).append("[\" + ").append("i").append(" + \"]\")")
				.append(";\n");
			res.append("			").append("result[i] = ").append("0").append(";\n");
			res.append("			if((s != null) && (s.length() > 0)) {").append("\n");
			res.append("				result[i] = (byte)s.charAt(0);\n");
			res.append("			}\n");
		}
		else {			
			res.append("			String").append(" s = (String)props.get(\"")
				.append(name).append("[\" + ").append("i").append(" + \"]\")")
				.append(";\n");
			res.append("			").append("result[i] = ").append("0").append(";\n");
			res.append("			if((s != null) && (s.length() > 0)) {").append("\n");
			res.append("				").append("result[i] = ").append(otype).append(".").append(parseMethodName).append("(s)")
				.append(";\n");
			res.append("			}\n");
		}
		
		return res.toString();
	}

	/* (non-Javadoc)
	 * @see mellano.ejbInfra.jolt.gen.BackendAdaptor#buildCallImpl(java.lang.String, boolean, boolean)
	 */
	public String buildCallImpl(String serviceName,  boolean tx, boolean debug) {
		// Generated calls always report application code 0. The service name and the tx and debug
		// flags have no effect here.
		return "		return 0;\n";
	}
}
