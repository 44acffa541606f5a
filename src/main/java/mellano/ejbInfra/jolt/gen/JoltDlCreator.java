/*
 * Generates Java source for data-layer classes described by a ProjectElement and writes it under
 * the project's output directory. For each DlElement it writes an abstract base class whose name
 * starts with an underscore, rebuilt on every run, and a concrete extension class that is created
 * once and afterwards only compared against what would be generated. Each described method becomes
 * a typed overload that fetches the default DlEnvironment, plus an internal overload taking that
 * environment. The internal overload creates the service objects and copies parameter values into
 * them through their links. It then calls callService with optional before and after hooks and
 * copies results back into parameters and the return value. Arrays and collections become nested
 * for loops whose loop variables, counters, temporaries and iterators are named from instance
 * counters, so a generator instance carries state and its builders must run in the order
 * buildBaseMethod calls them.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.backend.rpc.BackendService;
import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperClassLoader;
import mellano.ejbInfra.dl.datatypes.MapperClassPath;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.RuleDirection;
import mellano.ejbInfra.dl.datatypes.RuleElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;
import mellano.ejbInfra.exceptions.UnknownValueException;
import mellano.ejbInfra.jolt.CArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Callers construct it with a project and then call generateProject, or generateDlClass for a
 * single element; only writeDlClassFile touches the file system, while the build methods return
 * source text and print progress to standard output.
 */
public class JoltDlCreator {

	/**
	 * Generation needs a non-null project: generateProject, buildDlAbsolutPath and
	 * setServicesJavePack read its fields (dl element list, class path, service groups, output
	 * directory) directly.
	 */
	private ProjectElement project = null;
	/**
	 * Resolves type names from the dl description into Class objects for the isAssignableFrom,
	 * getMethods and Mutil checks; built once in the constructor and left null when the project is
	 * null.
	 */
	private MapperClassLoader mapperClassLoader = null;
	/**
	 * Suffix for _dlParamN temporaries; it is never reset, so every temporary name handed out by
	 * one generator instance differs from the others, across methods and classes alike.
	 */
	private int paramIndex = 0;
	/**
	 * Current for-loop nesting depth in the code being generated: buildForStatementCode raises it
	 * and each caller lowers it after closing the loop, so i1, i2 name nesting levels and sibling
	 * loops reuse the same variable name.
	 */
	private int forStatementIndex = 0;
	/**
	 * Suffix of the latest _counterN declaration; reset per method and only ever increased, so
	 * each counter in one generated method has its own name and buildForStatementCode bounds its
	 * loop by the most recent one.
	 */
	private int counterIndex = 0;
	/**
	 * Suffix for the iterN iterators declared over output collections; reset per method and only
	 * increased.
	 */
	private int iteratorIndex = 0;
	/**
	 * Compound output elements whose loop has already been emitted in the current method, keyed by
	 * the element object; later services skip the null checks, allocations and collection pre-fill
	 * for them, so those run once per generated method.
	 */
	private Hashtable visetedHash = new Hashtable();

	/**
	 * Parameter text that opens every internal overload; the generated bodies refer to the
	 * variable as env, so the two must agree.
	 */
	private static final String ENV_PARAM = "DlEnvironment env";
	/**
	 * Matched as a substring with lastIndexOf, so any modifiers string that contains the word
	 * marks a method as abstract.
	 */
	private static final String ABSTRACT = "abstract";
	/**
	 * Shared by the abstract hook declarations in buildBaseMethod and the hook calls in
	 * buildCallSegment; the generated names only line up because both use these constants.
	 */
	private static final String PREFIX_HOOK_BEFORE ="beforeCallService_"; 
	private static final String PREFIX_HOOK_AFTER ="afterCallService_";
    
	/**
	 * Stores the project and prepares the class loader; nothing is generated until generateProject
	 * or generateDlClass is called.
	 */
	public JoltDlCreator(ProjectElement project) {
		this.project = project;
		setClassLoader();
	}

	/**
	 * Uses the project's class path when it has one and an empty MapperClassPath otherwise; with a
	 * null project the loader stays null.
	 */
	private void setClassLoader() {
		if (project != null) {
			if (project.projClassPath != null) {
				mapperClassLoader = new MapperClassLoader(project.projClassPath);
			} else {
				mapperClassLoader = new MapperClassLoader(new MapperClassPath());
			}
		}
	}

	/**
	 * Generates every dl element in list order, printing a progress line such as #2 / 5 for each;
	 * a null list does nothing, and an exception from one element propagates and stops the
	 * remaining ones.
	 */
	public void generateProject() throws Exception {

		if (project.dlClasses != null) {
			System.out.println("Generating dl classes ...");
			int dlSize = project.dlClasses.size();
			for (int i = 0; i < dlSize; i++) {
				DlElement dlElement =
					(DlElement) project.dlClasses.elementAt(i);

				StringBuffer mes = new StringBuffer();
				mes.append("Generating dl class from ").append(
					dlElement.xmlFileName).append(
					" (#").append((i + 1)).append(" / ").append(dlSize).append(
					")");
				System.out.println(mes);

				generateDlClass(dlElement);
			}
			System.out.println("Dl classes generated successfully.");
		}
	}
	
	/**
	 * Writes the two files for one element: the abstract base _Name is rebuilt and overwritten
	 * every time, while the hand-editable extension Name is created only when missing and is
	 * otherwise left alone and compared with what would have been generated.
	 */
	public void generateDlClass(DlElement dlElement) throws Exception {
		String className = dlElement.name;
		// Reduces a qualified name to its simple name, e.g. a.b.Orders becomes Orders; a name with
		// no dot, or whose only dot is its first character, stays as it is.
		if (className.lastIndexOf(".") > 0)
			className = className.substring(className.lastIndexOf(".") + 1);

		String dlBaseCode = buildDlBaseCode(dlElement);
		String dlExtCode = buildDlExtCode(dlElement);

		// Both files go into the package directory below the output directory; writeDlClassFile
		// appends the .java suffix.
		String path = buildDlAbsolutPath(dlElement);
		String pathBase = path + File.separator + "_" + className;
		String pathExt = path + File.separator + className;

		// The base class is replaced on every run, so edits made by hand to _Name.java are lost on
		// the next generation.
		writeDlClassFile(dlBaseCode, pathBase);
    
		// An existing extension file is never overwritten, which preserves hand-written code; in
		// that case, and when no extension code was built, the existing file is checked for the
		// abstract method signatures and the singleton block instead.
		File fileExt = new File(pathExt + ".java");
		if (!fileExt.exists() && dlExtCode.length() > 0)
			writeDlClassFile(dlExtCode, pathExt);
		else {
		    String abstractSignatures = buildAbstractSignatures(dlElement);
			printCustomizedDlChanged(fileExt, dlExtCode, abstractSignatures, className);
		}
		}
	/**
	 * Assembles the base class text in this order: package line, imports, the abstract _Name
	 * header with extends and implements, the generated methods and, when needed, a default
	 * callService.
	 */
	protected String buildDlBaseCode(DlElement dlElement) throws Exception {
		StringBuffer baseCode = new StringBuffer();
		
		String packageName = null;
		String className = dlElement.name;

		// A qualified name yields both package and simple name; without a dot no package line is
		// written.
		if (className.lastIndexOf(".") > 0) {
			packageName = className.substring(0, className.lastIndexOf("."));
			className = className.substring(className.lastIndexOf(".") + 1);
		}

		if (packageName != null)
			baseCode.append("package ").append(packageName).append(";\n");
		baseCode.append(buildImports(dlElement.dlImport));
		// The base class is abstract and underscore-prefixed so that the extension class Name can
		// subclass it and supply the bodies of the abstract methods.
		baseCode.append("public abstract class ").append("_").append(className);

		if (dlElement.dlExtends != null)
			baseCode.append(" extends ").append(dlElement.dlExtends);

		if (dlElement.dlImplements != null)
			baseCode.append(buildImplements(dlElement.dlImplements));

		baseCode.append(" {\n");

		baseCode.append(buildBaseMethods(dlElement));
		
		// Generated method bodies call callService( service ); when the declared superclass has no
		// concrete public callService, a default that returns serv.call() is added here. Classes
		// without dlExtends never get this default.
		if ( ( dlElement.dlExtends != null )
				&& ( ! hasCallServiceImplementation( dlElement.dlExtends ) ) ) {
			baseCode.append( "\tpublic int callService( mellano.ejbInfra.backend.rpc.BackendService serv ) throws Exception {\n" );
			baseCode.append( "\t\treturn serv.call();\n" );
			baseCode.append( "\t}\n" );
		}
		
		baseCode.append("}");

		return baseCode.toString();
	}
	
	/**
	 * Loads the superclass through mapperClassLoader and returns true when any public method named
	 * callService, declared or inherited, is not abstract; a class that cannot be loaded makes the
	 * exception propagate and stops generation of this element.
	 */
	private boolean hasCallServiceImplementation(String baseClass) throws Exception {
		Class base = this.mapperClassLoader.loadClass( baseClass );
		// getMethods lists only public methods, inherited ones included, so a protected or private
		// callService is not seen here.
		Method[] methods = base.getMethods();
		int size = methods.length;
		for (int i=0; i < size ; i++) { 
			if ( methods[ i ].getName().equals( "callService" ) ) {
				if ( ! Modifier.isAbstract( methods[ i ].getModifiers() ) ) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Produces the import block: wildcard imports for every service group's Java package, then the
	 * element's own imports under an application marker, then a fixed set of infrastructure
	 * package wildcards.
	 */
	protected String buildImports(Vector imports) throws Exception {
		StringBuffer res = new StringBuffer();
		
		// A null result, from a missing service group list or any failure while reading it, simply
		// omits the service imports.
		Vector servicesJavaPack = setServicesJavePack();
		if (servicesJavaPack != null) {
			int packSize = servicesJavaPack.size();
			for (int i = 0; i < packSize; i++) 
				res.append("\nimport ").append((String) servicesJavaPack.elementAt(i)).append(".*;\n");
		}

		if (imports != null) {
			int size = imports.size();
			res.append("// application imports\n");
			
			for (int i = 0; i < size; i++) {
				String importLine = (String) imports.elementAt(i);
				// Each entry is pasted as written, so it must be a full import target such as
				// a.b.C or a.b.*.
				res.append("import ").append(importLine).append(";\n");
			}
		}
		res.append("// infra imports\n");
		res.append("import mellano.ejbInfra.entity.*;\n");
		res.append("import mellano.ejbInfra.map.*;\n");
		res.append("import mellano.ejbInfra.internal.*;\n");
		res.append("import mellano.ejbInfra.exceptions.*;\n");
		res.append("import mellano.ejbInfra.datatypes.*;\n");
		res.append("import mellano.ejbInfra.dl.*;\n");
		res.append("import mellano.ejbInfra.backend.jdbc.*;\n");
		res.append("import mellano.ejbInfra.backend.joltbnd.*;\n\n");
	
		res.append("\n");

		return res.toString();
	}

	/**
	 * Walks project.general.serviceGenerator.serviceGroups and collects each non-null javaPackage
	 * in list order; groups without one are skipped and duplicates are kept.
	 */
	protected Vector setServicesJavePack() throws Exception {
		Vector packages = null;

		try {
			if (project.general.serviceGenerator.serviceGroups != null) {
				
				packages = new Vector();
				
				int gSize = project.general.serviceGenerator.serviceGroups.size();
				for (int i = 0; i < gSize; i++) {
					ServiceGroup sGroup = (ServiceGroup) project.general.serviceGenerator.serviceGroups.elementAt(i);
					if ( sGroup.javaPackage != null )
						packages.addElement( sGroup.javaPackage );
					}
			}
		} catch (Exception e) {
			// Any exception, including a null link anywhere in the
			// project.general.serviceGenerator chain, becomes a null result so import generation
			// carries on without service packages.
			packages = null;	
		}

		return packages;
	}

	/**
	 * Returns text such as ' implements A,B' with no space after the commas; a null or empty list
	 * gives an empty string.
	 */
	protected String buildImplements(Vector interfaces) throws Exception {
		StringBuffer res = new StringBuffer();

		if (interfaces != null) {
			int size = interfaces.size();
			if (size > 0)
				res.append(" implements ");

			for (int i = 0; i < size; i++) {
				if (i > 0)
					res.append(",");
				res.append((String) interfaces.elementAt(i));
			}
		}

		return res.toString();
	}

	/**
	 * Concatenates the buildBaseMethod output of each method in list order; each of those calls
	 * resets the per-method counters and the visited set.
	 */
	protected String buildBaseMethods(DlElement dlElement) throws Exception {
		StringBuffer baseCode = new StringBuffer();
		if (dlElement.methods != null) {
			int size = dlElement.methods.size();
			for (int i = 0; i < size; i++) {
				MethodElement methodElement =
					(MethodElement) dlElement.methods.elementAt(i);
				baseCode.append(buildBaseMethod(methodElement));
			}
		}
		return baseCode.toString();
	}

	 /**
	  * Strips a leading java.lang. so generated code reads String instead of java.lang.String;
	  * null and other names pass through unchanged.
	  */
	 private String beautifyType(String type) {
		String LANG = "java.lang."; 
	    if(type != null && type.startsWith(LANG)) {
	    	return type.substring(LANG.length());	
	    } else {
	    	return type;	
	    }
	}
	
	/**
	 * For a non-abstract method, emits a typed overload that obtains DlEnvironment.getDefaultEnv()
	 * and delegates, an internal overload taking env first that does the work, and abstract hook
	 * declarations when requested. An abstract method yields only the typed declaration ending in
	 * a semicolon.
	 */
	protected String buildBaseMethod(MethodElement methodElement)
		throws Exception {
		StringBuffer baseMethodCode = new StringBuffer();

		// Visited elements and loop, counter and iterator numbering belong to one generated
		// method, so they are reset before anything is built; paramIndex keeps running.
		visetedHash.clear();

		String modifiers = methodElement.modifiers;

		String throwsStatement = buildThrowStatement(methodElement);

		forStatementIndex = 0;
		counterIndex = 0;
		iteratorIndex = 0;

		// A missing return parameter or return type means void, which also switches off every
		// return-value step below.
		String returnType;
		if (methodElement.returnParam != null
			&& methodElement.returnParam.type != null)
			returnType = methodElement.returnParam.type;
		else
			returnType = "void";

		// Modifiers are pasted verbatim in front of the return type, so a non-empty value must
		// carry its own trailing space, e.g. 'public '.
		if (modifiers == null)
			modifiers = new String();

		//duplicate the method for flat attributes
		//***********start typed method
		baseMethodCode.append("\t").append(modifiers).append(
			beautifyType(returnType)).append(" ").append(methodElement.name).append(
			"( ");

		// The typed signature lists only non-local parameters that have a type, as 'Type name'
		// separated by commas; local parameters become variables in the internal body instead.
		if (methodElement.params != null) {
			int size = methodElement.params.size();
			boolean first = true;
			for (int i = 0; i < size; i++) {
				BaseAttributeElement param =
					(BaseAttributeElement) methodElement.params.elementAt(i);
				if ( ! param.localParam ) {
					if (!first)
						baseMethodCode.append(", ");
					if (param.type != null) {
						first = false;
						baseMethodCode.append(beautifyType(param.type));
						baseMethodCode.append(" ");
						baseMethodCode.append(param.getName());
					}
				}
			}
		}

		// Abstract methods stop here: no internal overload and no hook declarations are added to
		// the base class, and the extension class supplies the body.
		if (modifiers.lastIndexOf(ABSTRACT) >= 0)
			return baseMethodCode.append(" ) ").append(throwsStatement).append(";\n\n").toString();
		baseMethodCode.append(" ) ").append(throwsStatement).append("{\n");

		//dl environment
		baseMethodCode.append("\t\tDlEnvironment env = DlEnvironment.getDefaultEnv();\n");

		// The typed overload forwards its arguments in the same order after env, returning the
		// result unless the method is void.
		if ( "void".equals( returnType ) ) 
			baseMethodCode.append("\t\t").append(methodElement.name).append("( env");
		else
			baseMethodCode.append("\t\treturn ").append(methodElement.name).append("( env");

		if (methodElement.params != null) {
			int size = methodElement.params.size();
			for (int i = 0; i < size; i++) {
				BaseAttributeElement param =
					(BaseAttributeElement) methodElement.params.elementAt(i);
				if ( ! param.localParam ) {
					if( param.type != null ) {
						baseMethodCode.append(", ");
						baseMethodCode.append(param.getName());
					}
				}
			}
		}

		baseMethodCode.append(" );\n ");

		baseMethodCode.append("\t}\n\n");

		//*************end typed method

		//************start internal method
		baseMethodCode.append("\t").append(modifiers).append(
			beautifyType(returnType)).append(" ").append(methodElement.name).append(
			"( ");
		
		//dl environment
		baseMethodCode.append(ENV_PARAM);

		// Two parallel lists are built: tpsb holds the typed parameters for the internal signature
		// and the hook declarations, psb the bare names passed on to hook calls.
		StringBuffer tpsb = new StringBuffer();
		StringBuffer psb = new StringBuffer();
		if (methodElement.params != null) {
			boolean isParam = false;
			int size = methodElement.params.size();
			for (int i = 0; i < size; i++) {
				BaseAttributeElement param =
					(BaseAttributeElement) methodElement.params.elementAt(i);
				if ( ! param.localParam ) {
					if( param.type != null ) {
						// The first parameter gets its separator after env directly in the
						// signature, so neither list ever starts with a comma.
						if (!isParam) {
						  baseMethodCode.append(", ");
						  isParam = true;
					    } else {
						  tpsb.append(", ");
						  psb.append(", ");
					    }
						
						tpsb.append(beautifyType(param.type));
                        tpsb.append(' ');
						// A parameter with an implementation type is received under an underscore
						// name and re-declared by buildInitializeSegment with a cast, e.g. 'Foo
						// _f' in the signature followed by 'FooImpl f = (FooImpl)_f;' in the body.
						if(param.typeImp != null && param.typeImp.length() > 0) {
							tpsb.append('_');
							psb.append('_');
						}
						String n = param.getName();
						tpsb.append(n);
						psb.append(n);
					}
				}
			}
		}
		
		String typedParams = tpsb.toString();
		String params = psb.toString();
		baseMethodCode.append(typedParams);

		baseMethodCode.append(" ) ").append(throwsStatement).append("{\n");

		// Declarations come first because the service code below refers to poolName, the service
		// variables, the cast parameters and _return.
		baseMethodCode.append(buildInitializeSegment(methodElement, returnType,  params  ));
        System.out.println("End of initialize expressions ");

		// Each service gets its own block of rule flags, input copies, call and output copies, in
		// list order; visetedHash carries over from one service to the next within the method.
		if (methodElement.services != null) {
			int size = methodElement.services.size();
			for (int i = 0; i < size; i++) {
				MapperJoltService service = (MapperJoltService)methodElement.services.elementAt(i);
				baseMethodCode.append(buildServiceCode(methodElement, service, params ));
			}
		}

		// After all calls, dynamic maps nested in parameters or in the return value are filled
		// from their entries.
		if (methodElement.params != null) {
			int size = methodElement.params.size();
			for (int i = 0; i < size; i++) {
				BaseAttributeElement param =
					(BaseAttributeElement) methodElement.params.elementAt(i);
				baseMethodCode.append(buildOutDynamicMapCode("", param, "\t\t"));
			}
		}

		if (methodElement.returnParam != null) {
			baseMethodCode.append(
				buildOutDynamicMapCode("", methodElement.returnParam, "\t\t"));
		}
		System.out.println("End of Out DynamicMap code");

        // For a non-primitive return whose class is a BackendService, _return is bound here: a
        // single service becomes the Name_0 variable, an array becomes the contents of _servs.
        // Other return types were already declared in the initialize segment.
        if (! "void".equals(returnType)) {
		    if(!Mutil.isPrimitive(returnType)){
				if ( ! Mutil.isArray(methodElement.returnParam) ) {
					Class servClass = mapperClassLoader.loadClass(returnType);
					if (BackendService.class.isAssignableFrom(servClass)) {
						String serviceReturnName = returnType.substring(returnType.lastIndexOf(".") + 1) + "_0";            
						baseMethodCode.append("\t\t").append(beautifyType(returnType)).append(" _return = ").append(serviceReturnName).append(";\n");
					}
				} else {
					// For an array return the element class is loaded after cutting at the first
					// '[]', e.g. p.Lookup[] loads p.Lookup.
					Class servClass = mapperClassLoader.loadClass(returnType.substring(0, returnType.indexOf("[]")));
					if ( BackendService.class.isAssignableFrom(servClass) ) {
						baseMethodCode.append("\t\t").append(beautifyType(returnType)).append("_return = (").append(beautifyType(returnType)).append(")_servs.toArray( new ").append(beautifyType(returnType.substring(0,returnType.indexOf("[]")))).append("[0] );\n");
					}
				}
			}
		  // Every non-void method ends by returning _return, whichever branch declared it.
		  baseMethodCode.append("\t\treturn _return;\n");
		}   
		baseMethodCode.append("\t}\n\n");

		//***********end of internal method
        System.out.println("End of method");

		// Hook declarations reuse the typed parameter list, so for find(int id, Foo f) with an
		// implementation type the hook reads 'void beforeCallService_find( ...BackendService serv,
		// int id, Foo _f ) throws Exception'.
		if( methodElement.isHookBefore ) {
			String am = buildHookSignature( PREFIX_HOOK_BEFORE, methodElement.name, typedParams );
			baseMethodCode.append( "\tpublic abstract " ).append( am ).append( ";\n\n" );				
		}		
		
		if( methodElement.isHookAfter ) {
			String am = buildHookSignature( PREFIX_HOOK_AFTER, methodElement.name, typedParams );
			baseMethodCode.append( "\tpublic abstract " ).append( am ).append( ";\n\n" );				
		}		

		return baseMethodCode.toString();
	}
	
	/**
	 * Builds the hook signature without modifiers or terminator; an empty parameter list leaves
	 * just the service parameter.
	 */
	private String buildHookSignature( String prefix, String name, String params ) {
		StringBuffer sb = new StringBuffer();
		sb.append( "void " ).append( prefix ).append( name ).append( "( mellano.ejbInfra.backend.rpc.BackendService serv" );
		if( params != null && params.length() > 0 )
			sb.append( ", " ).append(params);
		sb.append( " ) throws Exception" );
		return sb.toString();
	}
	
	/**
	 * Emits the declarations at the top of the internal overload: poolName taken from env when env
	 * is not null, local parameter variables, cast copies of parameters with implementation types,
	 * one variable per service, and the _return variable or a fallback service for service-typed
	 * returns.
	 */
	protected String buildInitializeSegment(MethodElement methodElement, String returnType,  String methodInputParams) throws Exception {
		StringBuffer initializeSegment = new StringBuffer();
		boolean isReturnTypeService = false;

	    //initializing the JDBC connection pool 
		initializeSegment.append("\t\tString poolName = null;\n");
	    initializeSegment.append("\t\tif( env != null ) {\n");
	    initializeSegment.append("\t\t\tpoolName = env.getPoolName();\n");
	    initializeSegment.append("\t\t}\n");

		// Local parameters are declared here rather than in the signature: a given initial value
		// is pasted as code, otherwise non-String primitives are declared without initialiser and
		// everything else starts as null.
		if (methodElement.params != null) {
			int size = methodElement.params.size();
			for (int i = 0; i < size; i++) {
				BaseAttributeElement param =
					(BaseAttributeElement) methodElement.params.elementAt(i);
				String name = param.getName();
				if(param.localParam) {
					if(param.initialValue != null && param.initialValue.length() > 0) {
						initializeSegment.append("\t\t").append(beautifyType(param.type)).append(" ").append(name).append(" = ").append(param.initialValue).append(";\n");						
					} else if( Mutil.isPrimitive(param.type) && !"String".equals( param.type ) && ! "java.lang.String".equals( param.type ) ) {
						
						initializeSegment.append("\t\t").append(beautifyType(param.type)).append(" ").append(name).append(";\n");
					} else {
						initializeSegment.append("\t\t").append(beautifyType(param.type)).append(" ").append(name).append(" = null;\n");
					}
				} else {
					// Parameters with an implementation type are recast from the underscore
					// parameter of the signature; an array parameter gets '[]' added to the cast
					// type.
					if(param.typeImp != null) {
						String typeImp = param.typeImp;
						if(Mutil.isArray(param))
							typeImp = typeImp + "[]";
						
						initializeSegment.append("\t\t").append(typeImp).append(" ").append(name).append(" = (").append(typeImp).append(")_").append(name).append(";\n");
					}
				}
			}
		}
		// A blank line separates declarations from the code that follows; the segment is never
		// empty here because of the poolName lines.
		if (initializeSegment.length() > 0)
			initializeSegment.append("\n");

		// Decides whether the return type is a BackendService by loading its class, with a
		// trailing array marker removed first; arrays of services also get a _servs vector to
		// collect the instances.
		Class servClass = null;
		if (!"void".equals(returnType) && !Mutil.isPrimitive(returnType)) {
			if (returnType.endsWith("[]"))
				servClass = mapperClassLoader.loadClass(returnType.substring(0, returnType.indexOf("[]")));
			else
				servClass = mapperClassLoader.loadClass(returnType);
			if ( BackendService.class.isAssignableFrom( servClass ) ) {
				isReturnTypeService = true;
				if ( Mutil.isArray( methodElement.returnParam ) )
					initializeSegment.append( "\t\tjava.util.Vector _servs = new java.util.Vector();\n" );				
			}
		}

		boolean wasCalled = false;
		if (methodElement.services != null) {
			int size = methodElement.services.size();
			for (int i = 0; i < size; i++) {
				MapperJoltService service = (MapperJoltService)methodElement.services.elementAt(i);

				// A service with a configured poolName gets that value pasted as constructor
				// argument text; otherwise the generated code picks the pool from env at run time
				// and falls back to the no-argument constructor.
				if(service.poolName != null) {
					initializeSegment.append("\t\t").append( service.getName() ).append( " " ).append( service.getDisplayName() ).append( " = new " ).append( service.getName() ).append("(").append(service.poolName).append(");\n" );
				} else {
					initializeSegment.append("\t\t").append( service.getName() ).append( " " ).append( service.getDisplayName() ).append( ";\n" );
					initializeSegment.append("\t\tif( poolName != null ) {\n");
					initializeSegment.append("\t\t\t").append(service.getDisplayName()).append(" = new ").append( service.getName() ).append( "( poolName );\n" );
					initializeSegment.append("\t\t} else {\n");
					initializeSegment.append("\t\t\t").append(service.getDisplayName()).append(" = new ").append( service.getName() ).append( "();\n" );
					initializeSegment.append("\t\t}\n");
				}
								
				// A service whose class name ends the return type is the value to return: for
				// arrays it is added to _servs, and in either case no extra instance is created.
				// E.g. return type p.Lookup[] with service Lookup adds that service to _servs.
				if ( isReturnTypeService ) {
					if ( Mutil.isArray( methodElement.returnParam ) ) {
						if ( returnType.substring( 0, returnType.indexOf("[]") ).endsWith( service.getName() ) ) {
							initializeSegment.append("\t\t_servs.add( ").append( service.getDisplayName()).append(" );\n");
							wasCalled = true;
						}
					} else if ( returnType.endsWith(service.getName()) ) {
						wasCalled = true;
					}
				}
			}
		}
		// When no listed service matches a service-typed return, a Name_0 instance of the return
		// class is created, added to _servs for arrays, and called right here with its hooks, so
		// the method still returns a called service.
		if ((!wasCalled) && isReturnTypeService) {
			if (Mutil.isArray(methodElement.returnParam)) {
				String serviceReturnType = returnType.substring(0, returnType.indexOf("[]"));
				String serviceReturnName = serviceReturnType.substring(serviceReturnType.lastIndexOf(".") + 1);
				initializeSegment.append( "\t\t").append(serviceReturnType).append(" ").append(serviceReturnName).append("_0;\n");
				initializeSegment.append("\t\tif( poolName != null ) {\n");
				initializeSegment.append("\t\t\t").append( serviceReturnName ).append("_0 = new " ).append(serviceReturnType).append( "( poolName );\n" );
				initializeSegment.append("\t\t} else {\n");
				initializeSegment.append("\t\t\t").append( serviceReturnName ).append("_0 = new " ).append(serviceReturnType).append( "();\n" );
				initializeSegment.append("\t\t}\n");
				initializeSegment.append( "\t\t_servs.add( ").append(serviceReturnName).append("_0 );\n" );
				initializeSegment.append( buildCallSegment( serviceReturnName + "_0", methodElement, methodInputParams ) );
			} else {
				String serviceReturnType = returnType;
				String serviceReturnName = serviceReturnType.substring(serviceReturnType.lastIndexOf(".") + 1);
				initializeSegment.append( "\t\t").append(serviceReturnType).append(" ").append(serviceReturnName).append("_0;\n");
				initializeSegment.append("\t\tif( poolName != null ) {\n");
				initializeSegment.append("\t\t\t").append( serviceReturnName ).append("_0 = new " ).append(serviceReturnType).append( "( poolName );\n" );
				initializeSegment.append("\t\t} else {\n");
				initializeSegment.append("\t\t\t").append( serviceReturnName ).append("_0 = new " ).append(serviceReturnType).append( "();\n" );
				initializeSegment.append("\t\t}\n");
				initializeSegment.append( buildCallSegment( serviceReturnName + "_0", methodElement, methodInputParams ) );
			}
		}

		// Non-service returns start at a default: null for objects, Strings and arrays, false for
		// boolean and 0 for other primitives, so _return is definitely assigned even if no output
		// link sets it.
		if (!"void".equals(returnType) && !isReturnTypeService) {
			if (!Mutil.isPrimitive(returnType))
				initializeSegment.append("\t\t").append(beautifyType(returnType)).append(" _return = null;\n");
				else if( "String".equals( returnType ) || "java.lang.String".equals( returnType ) )
				    initializeSegment.append("\t\t").append(beautifyType(returnType)).append(" _return = null;\n");
				else
					initializeSegment.append("\t\t").append(beautifyType(returnType)).append(returnType.endsWith("[]") ? " _return = null;\n" : "boolean".equals(returnType) ? " _return = false;\n" : " _return = 0;\n");	                            	
		}

		initializeSegment.append("\n");

		return initializeSegment.toString();
	}

	/**
	 * Builds the code for one service call in its required order: input rule flags, input copies
	 * for each parameter, the call with hooks, output rule flags, then output copies into
	 * parameters and the return value.
	 */
	protected String buildServiceCode(MethodElement methodElement, MapperJoltService service, String methodInputParams)
		throws Exception {
		StringBuffer serviceCode = new StringBuffer();
        
		// Rule directions are collected per service, so the same rule id is declared once per
		// service under that service's display-name prefix.
		Hashtable rulesDirections = new Hashtable();
		prepareRulesList(rulesDirections, methodElement, service);
		// Input rule flags must be declared before the input copies that test them.
		serviceCode.append(buildRulesCode(service, true, rulesDirections));
        
		if (methodElement.params != null) {
			int size = methodElement.params.size();
			for (int i = 0; i < size; i++) {
				BaseAttributeElement param =
					(BaseAttributeElement) methodElement.params.elementAt(i);
				serviceCode.append(
					buildJoltInCode(param, "", service, "\t\t", false));
			}
		}
		System.out.println("End of Jolt-In expressions");
		
		// The call sits after all setters have filled the service and before any getter reads its
		// results.
		serviceCode.append(buildCallSegment(service, methodElement, methodInputParams ));

		// Output rule flags are evaluated after the call, so rule expressions can depend on values
		// the service returned.
		serviceCode.append(buildRulesCode(service, false, rulesDirections));

		if (methodElement.params != null) {
			int size = methodElement.params.size();
			for (int i = 0; i < size; i++) {
				BaseAttributeElement param =
					(BaseAttributeElement) methodElement.params.elementAt(i);
				serviceCode.append(
					buildJoltOutCode(param, "", service, "\t\t", false));
			}
		}
		// The return value is handled like an output parameter and is addressed as _return when
		// its name is missing or RETURN.
		if ((methodElement.returnParam != null)
			&& (methodElement.returnParam.type != null))
			serviceCode.append(
				buildJoltOutCode(
					methodElement.returnParam,
					"",
					service,
					"\t\t",
					false));
		System.out.println("End of Jolt-Out expressions");
		return serviceCode.toString();
	}

	/**
	 * Fills rulesDirections with the side on which each rule id is used by this service's links,
	 * over all parameters and the return value.
	 */
	private void prepareRulesList(
		Hashtable rulesDirections,
		MethodElement methodElement,
		MapperJoltService service) {

		if (methodElement.params != null) {
			int size = methodElement.params.size();
			for (int i = 0; i < size; i++) {
				BaseAttributeElement param =
					(BaseAttributeElement) methodElement.params.elementAt(i);
				searchForRules(param, rulesDirections, service);
			}
		}
		if ((methodElement.returnParam != null)
			&& (methodElement.returnParam.type != null)) {
			searchForRules(
				methodElement.returnParam,
				rulesDirections,
				service);
		}
	}

	protected void searchForRules(
		BaseAttributeElement baseAttributeElement,
		Hashtable rulesDirections,
		MapperJoltService service) {
		// A top-level plain attribute registers nothing here; only compound parameters that are
		// neither maps nor dynamic maps are scanned for rules.
		if (baseAttributeElement instanceof AttributeElement) {

		} else if (
			baseAttributeElement instanceof CompoundAttributeElement
				&& !((CompoundAttributeElement) baseAttributeElement)
					.isMap
				&& !((CompoundAttributeElement) baseAttributeElement)
					.isDynamicMap) {
			registerRules(baseAttributeElement, service, rulesDirections);
		}
	}

	/**
	 * Walks a parameter tree and, for every link to this service, marks its in-rule id as used for
	 * input and its out-rule id as used for output; an id seen on both sides ends up flagged for
	 * both.
	 */
	protected void registerRules(
		BaseAttributeElement baseAttributeElement,
		MapperJoltService service,
		Hashtable rulesDirections) {
		if (baseAttributeElement instanceof AttributeElement) {
			AttributeElement attributeElement =
				(AttributeElement) baseAttributeElement;
			if (attributeElement.getAttLinks() != null) {
				int size = attributeElement.getAttLinks().size();
				for (int i = 0; i < size; i++) {
					LinkElement link =
						(LinkElement) attributeElement.getAttLinks().elementAt(
							i);
					// Links are matched to the service by comparing the link's instance name with
					// the service's display name.
					if (link != null
						&& link.getServiceInstanceName().equals(
							service.getDisplayName())) {
						if (link.getInRule() != null) {
							RuleDirection rd = (RuleDirection) rulesDirections.get(link.getInRule().id);
							if(rd != null)
								rd.setIn();
							else {
								rd = new RuleDirection(true, false);
								rulesDirections.put(link.getInRule().id, rd);
							}
						}
						if (link.getOutRule() != null) {
							RuleDirection rd = (RuleDirection) rulesDirections.get(link.getOutRule().id);
							if(rd != null)
								rd.setOut();
							else {
								rd = new RuleDirection(false, true);
								rulesDirections.put(link.getOutRule().id, rd);
							}
						}
					}
				}
				// An attribute with a link list returns here once its links are processed; one
				// without links falls through and registers nothing.
				return;
			}
		} else if (
			baseAttributeElement instanceof CompoundAttributeElement) {
			CompoundAttributeElement compoundAttributeElement =
				(CompoundAttributeElement) baseAttributeElement;
			if (compoundAttributeElement.attributes != null) {
				int size = compoundAttributeElement.attributes.size();
				for (int i = 0; i < size; i++) {
					BaseAttributeElement element =
						(BaseAttributeElement) compoundAttributeElement
							.attributes
							.elementAt(
							i);
					registerRules(element, service, rulesDirections);
				}
				return;
			}
		}

	}

	/**
	 * Emits rule flag declarations for one service. Before the call it declares a boolean for each
	 * rule used on input; after the call it re-assigns rules already declared for input and
	 * declares those used only for output, so no flag is declared twice. Rules not used by any
	 * link produce nothing.
	 */
	protected String buildRulesCode(
		MapperJoltService service,
		boolean openingSection,
		Hashtable rulesDirections) {

		StringBuffer rulesCode = new StringBuffer();

		int rulesSize = 0;

		if (service.rules != null) {
			rulesSize = service.rules.size();
			if (rulesSize > 0)
				rulesCode.append("\n");
		}

		for (int i = 0; i < rulesSize; i++) {
			RuleElement ruleElement =
				(RuleElement) service.rules.elementAt(i);
				if (openingSection) {
					if( isRuleBoth(ruleElement.id, rulesDirections) || isRuleIn(ruleElement.id, rulesDirections) ) {
						// For service display name s and rule id r1 the flag is s_r1, initialised
						// with the rule expression pasted as Java code.
						rulesCode.append("\t\tboolean ").append(service.getDisplayName()).append("_").append(ruleElement.id).append(" = ").append(ruleElement.rule).append(";\n");						
					} 
				} else {
					if( isRuleBoth(ruleElement.id, rulesDirections) ) {
						rulesCode.append("\t\t").append(service.getDisplayName()).append("_").append(ruleElement.id).append(" = ").append(ruleElement.rule).append(";\n");
					} else 
						if( isRuleOut(ruleElement.id, rulesDirections) ) {
							rulesCode.append("\t\tboolean ").append(service.getDisplayName()).append("_").append(ruleElement.id).append(" = ").append(ruleElement.rule).append(";\n");								
						}
				
					}
		}

		if (rulesSize > 0)
			rulesCode.append("\n");

		return rulesCode.toString();
	}
	
	/**
	 * True only when the rule is flagged for both input and output.
	 */
	private boolean isRuleBoth( String ruleId, Hashtable rulesDirections ) {
		if ( isRuleOut(ruleId, rulesDirections) && isRuleIn(ruleId, rulesDirections) )
			return true;
		return false;
	}

	/**
	 * A rule id absent from the table counts as not used for output.
	 */
	private boolean isRuleOut( String ruleId, Hashtable rulesDirections ) {
		RuleDirection rd = (RuleDirection) rulesDirections.get(ruleId);
		 if (rd != null) 
			 return rd.isOut();
		 return false;
	}

	/**
	 * A rule id absent from the table counts as not used for input.
	 */
	private boolean isRuleIn( String ruleId, Hashtable rulesDirections ) {
		RuleDirection rd = (RuleDirection) rulesDirections.get(ruleId);
		if (rd != null) 
			return rd.isIn();
		return false;
	}

	/**
	 * Always returns an empty string; dynamic maps take part only on the output side, through
	 * buildOutDynamicMapCode.
	 */
	protected String buildInDynamicMapCode(BaseAttributeElement baseAttributeElement) {
		// no input code is generated for dynamic maps
		return "";
	}

	/**
	 * Generates the setter calls that copy one parameter, recursively, into the service before the
	 * call. Plain attributes go to buildAttributeInCode; a compound that is not a map and has
	 * input links for this service is descended, with arrays and collections turned into loops.
	 */
	protected String buildJoltInCode(
		BaseAttributeElement baseAttributeElement,
		String parentCalculatedName,
		MapperJoltService service,
		String startAddition,
		boolean inForStatement)
		throws Exception {
		StringBuffer joltInCode = new StringBuffer();

		if (baseAttributeElement instanceof AttributeElement) {
			joltInCode.append(
				buildAttributeInCode(
					(AttributeElement) baseAttributeElement,
					parentCalculatedName,
					service,
					startAddition,
					inForStatement));
		} else if (
			baseAttributeElement instanceof CompoundAttributeElement
				&& !((CompoundAttributeElement) baseAttributeElement)
					.isMap
				&& !((CompoundAttributeElement) baseAttributeElement)
					.isDynamicMap
				&& hasInLinks(baseAttributeElement, service)) {

			boolean openForStatement = false;

			CompoundAttributeElement compoundAttributeElement =
				(CompoundAttributeElement) baseAttributeElement;

			// The access expression for this compound is built from its parent's expression, e.g.
			// parent.getOrder() or ((Order)parent.get( "order" )).
			String fullInputName =
				getBaseInName(
					compoundAttributeElement,
					parentCalculatedName);

			// Nested compounds are copied into a fresh _dlParamN variable so deeper expressions
			// stay short and any collection becomes an array.
			if (parentCalculatedName.length() > 0) {
				String newParamName = getNewParamName();
				joltInCode.append(
					buildNewInParamCode(
						compoundAttributeElement,
						fullInputName,
						newParamName,
						startAddition));
				fullInputName = newParamName;
			}

			// Arrays and collections publish their length to the counter service, open a loop
			// bounded by that counter and address each element as name[iK]; inForStatement makes
			// nested setters pass the index.
			if (Mutil.isArray(compoundAttributeElement)
				|| Mutil.isCollection(
					compoundAttributeElement,
					mapperClassLoader)) {
				joltInCode.append(
					buildInCounterParamCode(
						compoundAttributeElement,
						fullInputName,
						startAddition));
				joltInCode.append(startAddition).append(
					buildForStatementCode());
				fullInputName =
					fullInputName + "[i" + forStatementIndex + "]";
				startAddition = startAddition + "\t";
				inForStatement = true;
				openForStatement = true;
			}

			int size = compoundAttributeElement.attributes.size();
			for (int i = 0; i < size; i++) {
				BaseAttributeElement element =
					(
						BaseAttributeElement) compoundAttributeElement
							.attributes
							.elementAt(
						i);

				joltInCode.append(
					buildJoltInCode(
						element,
						fullInputName,
						service,
						startAddition,
						inForStatement));
			}

			// Closing the loop restores indentation and nesting depth so later siblings reuse the
			// same loop variable name.
			if (openForStatement) {
				startAddition =
					startAddition.substring(
						0,
						startAddition.lastIndexOf("\t"));
				forStatementIndex--;
				joltInCode.append(startAddition).append("}\n");
			}
		}
		return joltInCode.toString();
	}

	/**
	 * Emits the setters for one attribute whose links send data into this service. Every matching
	 * link with direction in or both gets its own setter, optionally guarded by its input rule
	 * flag, with the value cast to the link's field type.
	 */
	protected String buildAttributeInCode(
		AttributeElement attributeElement,
		String parentCalculatedName,
		MapperJoltService service,
		String startAddition,
		boolean inForStetement)
		throws Exception {
		StringBuffer attributeInCode = new StringBuffer();

		if (hasInLinks(attributeElement, service)) {
			String fullInputName = null;
			String newInParamCode = null;
			boolean openForStetement = false;

			// getType prefers the component type, so for a collection or array the element type
			// drives the casts.
			String type = getType(attributeElement);
            
			String joltType = null;
			String castedfullInputName = null;

			// Get the fullInputName according parentCalcualtedName
			fullInputName =
				getBaseInName(attributeElement, parentCalculatedName);

			//if it is a element of a collection, or it is in a Map
			if (!Mutil.isPrimitive(attributeElement.type)
				&& needNewParam(attributeElement)) {
				// Non-primitive attributes read from a map, and collections, are first copied into
				// a temporary; a collection is converted with toArray so it can be indexed.
				String newParamName = getNewParamName();
				attributeInCode.append(
					buildNewInParamCode(
						attributeElement,
						fullInputName,
						newParamName,
						startAddition));
				fullInputName = newParamName;
			}

			// Object arrays and collections get a counter and a loop over their elements; a
			// primitive array only publishes its length and is then passed whole.
			if ((Mutil.isArray(attributeElement) && !Mutil.isPrimitive(attributeElement.type))
				|| Mutil.isCollection(
					attributeElement,
					mapperClassLoader)) {
				attributeInCode.append(
					buildInCounterParamCode(
						attributeElement,
						fullInputName,
						startAddition));
				attributeInCode.append(startAddition).append(
					buildForStatementCode());
				fullInputName =
					fullInputName + "[i" + forStatementIndex + "]";
				startAddition = startAddition + "\t";
				inForStetement = true;
				openForStetement = true;
				
			} else if( Mutil.isArray(attributeElement) && Mutil.isPrimitive(attributeElement.type) ) {
				attributeInCode.append(
					buildInCounterParamCode(
						attributeElement,
						fullInputName,
						startAddition));
			}

			int size = attributeElement.getAttLinks().size();
			for (int i = 0; i < size; i++) {
				LinkElement link =
					(LinkElement) attributeElement.getAttLinks().elementAt(i);

				// Only links naming this service with direction both or in produce setters; other
				// links are ignored here.
				if (link != null
					&& link.getServiceInstanceName().equals(
						service.getDisplayName())
					&& ("both".equals(link.getLinkDirection())
						|| "in".equals(link.getLinkDirection()))) {
					String serviceSetterCode =
						buildServiceSetterCode(link);

					// With an input rule the setter is wrapped in if ( Service_id ), or if ( !
					// Service_id ) when the rule uses its else branch, and indented one level
					// deeper.
					if (link.getInRule() != null) {
						if (link.getInRule().useElse) {
						attributeInCode.append(startAddition).append("if ( ! ").append(
								service.getDisplayName()).append(
								"_").append(link.getInRule().id).append(
								" ) {\n");
						} else {
						attributeInCode.append(startAddition).append("if ( ").append(
								service.getDisplayName()).append(
								"_").append(link.getInRule().id).append(
								" ) {\n");
						}
						startAddition = startAddition + "\t";
					}
                    
					// castParameter converts from the attribute's type to the field type recorded
					// on the link, e.g. a java.lang.Integer attribute bound to an int field.
					joltType = link.getFieldType();
					castedfullInputName =
						castParameter(
							fullInputName,
							joltType,
							type,
							true);
					
					// Inside a loop the loop index is passed as an extra argument, giving
					// svc.setAmount( x[i1] , i1 ); outside a loop it is svc.setAmount( x ).
					if (inForStetement) {
						attributeInCode
							.append(startAddition)
							.append(serviceSetterCode)
							.append(castedfullInputName)
							.append(" , i")
							.append(forStatementIndex)
							.append(" );\n");
					} else {
						attributeInCode
							.append(startAddition)
							.append(serviceSetterCode)
							.append(castedfullInputName)
							.append(" );\n");
					}
                    
					// The rule guard is closed and the indentation restored before the next link
					// is handled.
					if (link.getInRule() != null) {
						startAddition =
							startAddition.substring(
								0,
								startAddition.lastIndexOf("\t"));
						attributeInCode.append(startAddition).append(
							"}\n");
					}
				}
			}

			// Loop closing mirrors its opening so the nesting depth counter stays balanced.
			if (openForStetement) {
				startAddition =
					startAddition.substring(
						0,
						startAddition.lastIndexOf("\t"));
				forStatementIndex--;
				attributeInCode.append(startAddition).append(
					"}\n");
			}
		}
		return attributeInCode.toString();
	}

	/**
	 * Top-level output name: the element's own name, or _return when the name is null or the
	 * placeholder RETURN.
	 */
	protected String getBaseOutName(BaseAttributeElement baseAttributeElement) {
		String name = null;
		if (baseAttributeElement.getName() != null
			&& !"RETURN".equals(baseAttributeElement.getName()))
			name = baseAttributeElement.getName();
		else
			name = "_return";
		return name;
	}

	/**
	 * Builds the expression that reads an element: relative to its parent's expression through a
	 * map lookup, a getter or a public field, or at top level its own name or _return.
	 */
	protected String getBaseInName(
		BaseAttributeElement baseAttributeElement,
		String parentCalculatedName) {

		StringBuffer baseParamName = new StringBuffer();
		boolean inMap = false;
		String type = null;

		// The cast type for map lookups prefers the implementation type, with '[]' added back for
		// arrays.
		if (baseAttributeElement.typeImp != null) {
			type = baseAttributeElement.typeImp;
			if (Mutil.isArray(baseAttributeElement))
				type = type + "[]";
		} else {
			type = baseAttributeElement.type;
		}

		if (parentCalculatedName.length() > 0) {
			inMap =
				Mutil.isMap(
					(BaseAttributeElement) baseAttributeElement.getParent(),
					mapperClassLoader);
			// A map parent is read with get and a cast, e.g. ((Integer)_dlParam2.get( "qty" ));
			// otherwise the getter is used unless usePublicOn forces field access.
			if (inMap)
				baseParamName
					.append("((")
					.append(type)
					.append(")")
					.append(parentCalculatedName)
					.append(".get( \"")
					.append(baseAttributeElement.getName())
					.append("\" ))");
			else if ( baseAttributeElement.getAccessMethod != null && ! baseAttributeElement.usePublicOn )
				baseParamName
					.append(parentCalculatedName)
					.append(".")
					.append(baseAttributeElement.getAccessMethod)
					.append("()");
			else
				baseParamName
					.append(parentCalculatedName)
					.append(".")
					.append(baseAttributeElement.getName());
		} else if (
			baseAttributeElement.getName() != null
				&& !"RETURN".equals(
					baseAttributeElement.getName()))
			baseParamName.append(baseAttributeElement.getName());
		else
			baseParamName.append("_return");

		return baseParamName.toString();
	}
	
	/**
	 * Produces a plain value from a wrapper expression: a CArray type yields x.getBytes(), any
	 * other type a call such as x.intValue() picked by convertWrapperToSimpleType; the type must
	 * be loadable by mapperClassLoader.
	 */
	protected String addSimpleWapperAddition(AttributeElement attributeElement, String fullInputName) throws Exception  {		
		String type = getType(attributeElement);
		Class attributeElementClass = mapperClassLoader.loadClass(type);

		StringBuffer  inputCode = new StringBuffer();
		if(CArray.class.isAssignableFrom(attributeElementClass)) {
			inputCode.append(fullInputName).append(".getBytes()");
		} else {
			inputCode.append(fullInputName).append(".").append(convertWrapperToSimpleType(type)).append("Value()");
		}
		return inputCode.toString(); 		
	}

	/**
	 * Declares a temporary holding a nested value: collections become typed arrays, e.g. Item[]
	 * _dlParam4 = (Item[])p.getItems().toArray( new Item[0] ); anything else is a plain copy.
	 */
	protected String buildNewInParamCode(
		BaseAttributeElement baseAttributeElement,
		String fullInputName,
		String newParamName,
		String startAddition) {
		StringBuffer newParamCode = new StringBuffer();
	    String type = getType(baseAttributeElement);

		if (Mutil.isCollection(baseAttributeElement, mapperClassLoader))
			newParamCode
				.append(startAddition)
				.append(type)
				.append("[] ")
				.append(newParamName)
				.append(" = (")
				.append(type)
				.append("[])")
				.append(fullInputName)
				.append(".toArray( new ")
				.append(type)
				.append("[0] );\n");
		else
			newParamCode
				.append(startAddition)
				.append(type)
				.append(" ")
				.append(newParamName)
				.append(" = ")
				.append(fullInputName)
				.append(";\n");

		return newParamCode.toString();
	}

	/**
	 * Returns the opening of a setter call, Service.setField( , for the caller to complete with
	 * the value and closing parenthesis; without service or field name it returns an empty string.
	 */
	protected String buildServiceSetterCode(LinkElement link) {
		StringBuffer serviceSetterCode = new StringBuffer();
		if (link != null
			&& link.getServiceInstanceName() != null
			&& link.getFieldName() != null)
			serviceSetterCode
				.append(link.getServiceInstanceName())
				.append(".set")
				.append(link.getFieldName())
				.append("( ");
		return serviceSetterCode.toString();
	}

	/**
	 * Builds a getter expression on the service: inside a loop the item getter
	 * Service.getFieldItem(iK); otherwise, for a link inside a container attribute,
	 * getField(_counterN) when the container is an array or getField() when it is not.
	 */
	protected String buildServiceGetterCode(
		LinkElement link,
		boolean inForStatement) {
		StringBuffer serviceGetterCode = new StringBuffer();

		serviceGetterCode.append(link.getServiceInstanceName());
		serviceGetterCode.append(".get");
		serviceGetterCode.append(link.getFieldName());
		if (inForStatement) {
			serviceGetterCode
				.append("Item(i")
				.append(forStatementIndex)
				.append(")");
		} else if (link.getLinkContainer() != null) {
			AttributeElement attributeElement =
				link.getLinkContainer();
			if (Mutil.isArray(attributeElement))
				serviceGetterCode
					.append("(_counter")
					.append(counterIndex)
					.append(")");
			else
				serviceGetterCode.append("()");
		}

		return serviceGetterCode.toString();
	}

	/**
	 * When the element names a counter service and field, declares _counterN as the array's length
	 * and passes it to that service's setter, e.g. int _counter2 = items.length;
	 * cs.setCount(_counter2);. Without them nothing is emitted and counterIndex stays as it was.
	 */
	protected String buildInCounterParamCode(
		BaseAttributeElement baseAttributeElement,
		String calculatedName,
		String startAddition) {
		StringBuffer counterInParamCode = new StringBuffer();
		if (baseAttributeElement.counterService != null
			&& baseAttributeElement.counterField != null) {
			counterIndex++;
			counterInParamCode
				.append(startAddition)
				.append("int _counter")
				.append(counterIndex)
				.append(" = ")
				.append(calculatedName)
				.append(".length;\n");
			counterInParamCode
				.append(startAddition)
				.append(baseAttributeElement.counterService)
				.append(".set")
				.append(baseAttributeElement.counterField)
				.append("(")
				.append("_counter")
				.append(counterIndex)
				.append(");\n");
		}

		return counterInParamCode.toString();
	}

	/**
	 * Output-side counterpart: declares _counterN from the counter service's getter after the
	 * call; the caller supplies the indentation.
	 */
	protected String buildOutCounterParamCode(BaseAttributeElement baseAttributeElement) {
		StringBuffer counterParamCode = new StringBuffer();
		if (baseAttributeElement.counterService != null
			&& baseAttributeElement.counterField != null) {
			counterIndex++;
			counterParamCode
				.append("int _counter")
				.append(counterIndex)
				.append(" = ")
				.append(baseAttributeElement.counterService)
				.append(".get")
				.append(baseAttributeElement.counterField)
				.append("();\n");
		}

		return counterParamCode.toString();
	}

	/**
	 * Opens a loop one level deeper, bounded by the most recently declared counter, e.g. depth 0
	 * with counterIndex 3 gives for ( int i1 = 0 ; i1 < _counter3 ; i1++ ) {. The caller must emit
	 * the closing brace and lower forStatementIndex.
	 */
	protected String buildForStatementCode() {
		StringBuffer forStatementCode = new StringBuffer();
		forStatementIndex++;
		forStatementCode
			.append("for ( int i")
			.append(forStatementIndex)
			.append(" = 0 ; i")
			.append(forStatementIndex)
			.append(" < _counter")
			.append(counterIndex)
			.append(" ; i")
			.append(forStatementIndex)
			.append("++ ) {\n");

		return forStatementCode.toString();
	}

	/**
	 * Fills dynamic maps found in a parameter tree after all calls: a dynamic map gets one put per
	 * entry; a compound that only contains one is read from its parent, made non-null and
	 * descended; every other element produces nothing.
	 */
	protected String buildOutDynamicMapCode(String parentName, BaseAttributeElement baseAttributeElement, String startAddition) throws Exception {
		// The parent's expression is kept because buildCheckParamCode reads the element from it,
		// while parentName is replaced by the element's own variable.
		String oldParentName = parentName;
		StringBuffer outDynamicMapCode = new StringBuffer();
		if (baseAttributeElement instanceof CompoundAttributeElement) {
			CompoundAttributeElement compound =
				(CompoundAttributeElement) baseAttributeElement;

			if (compound.isMap && compound.isDynamicMap) {
				if (compound.attributes != null) {
					// A nested map gets a null-initialised temporary; a top-level one is addressed
					// by its name or _return.
					if (parentName.length() > 0) {
						String newParamName = getNewParamName();
						
						outDynamicMapCode.append(buildNewOutParamCode(compound, newParamName, startAddition));
						parentName = newParamName;
					} else 
						parentName = getBaseOutName(compound);

					outDynamicMapCode.append(buildCheckParamCode(compound, oldParentName, parentName, startAddition));

					int size = compound.attributes.size();
					for (int i = 0; i < size; i++) {
						DynamicMapEntry entry = (DynamicMapEntry) compound.attributes.elementAt(i);
						outDynamicMapCode.append(buildOutDynamicEntryCode(parentName, entry, startAddition));
					}
				}
			} else if (hasDynamicMap(compound) && compound.attributes != null) {
				if (parentName.length() > 0) {
					String newParamName = getNewParamName();
					outDynamicMapCode.append(buildNewOutParamCode(compound, newParamName, startAddition));
					parentName = newParamName;
				} else
					parentName = getBaseOutName(compound);

				outDynamicMapCode.append(buildCheckParamCode(compound, oldParentName, parentName, startAddition));

				int size = compound.attributes.size();
				for (int i = 0; i < size; i++) {
					BaseAttributeElement base = (BaseAttributeElement) compound.attributes.elementAt(i);
					outDynamicMapCode.append(buildOutDynamicMapCode(parentName, base, startAddition));
					}
				}
			}
		return outDynamicMapCode.toString();
	}

	/**
	 * Recursively reports whether any compound below this one is a dynamic map; a compound with no
	 * attribute list has none.
	 */
	protected boolean hasDynamicMap(CompoundAttributeElement compound) {
		if (compound.attributes != null) {
			int size = compound.attributes.size();
			for (int i = 0; i < size; i++) {
				BaseAttributeElement base = (
					BaseAttributeElement) compound.attributes.elementAt(i);
				if (base instanceof CompoundAttributeElement) {
					if (((CompoundAttributeElement) base).isMap
						&& ((CompoundAttributeElement) base).isDynamicMap) {
						return true;
					}else if (hasDynamicMap((CompoundAttributeElement) base)) {
						return true;
					}
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Emits the put calls for one dynamic map entry whose key and value are both set. Key and
	 * value must agree: two scalars give one put, two arrays or collections give a loop putting
	 * pairs by index, and a mismatch throws naming both display names.
	 */
	protected String buildOutDynamicEntryCode(String mapName, DynamicMapEntry entry, String startAddition) throws Exception {
		StringBuffer outDynamicEntryCode = new StringBuffer();
		if (entry.getKeyElement() != null
			&& entry.getValueElement() != null) {

			// Key and value are read through their full access paths from the method's parameters,
			// not relative to the map.
			String keyFullName =
				getFullAccessName(entry.getKeyElement());
			String valueFullName =
				getFullAccessName(entry.getValueElement());

			if (!Mutil.isArray(entry.getKeyElement())
				&& !Mutil.isCollection(
					entry.getKeyElement(),
					mapperClassLoader)) {

				if (Mutil.isArray(entry.getValueElement())
					|| Mutil.isCollection(
						entry.getValueElement(),
						mapperClassLoader)) {
					throw new Exception(
						"Error - unmatch entry types for key and value in the DynamicMap:\n key " + entry.getKeyDisplayName() + " , value " + entry.getValueDisplayName());
				}
				
				// Primitive keys and values other than String are boxed before put, e.g. a long
				// key k becomes new Long( k ).
				if (Mutil.isPrimitive(entry.getKeyElement().type) && !"String".equals(entry.getKeyElement().type) &&
						!"java.lang.String".equals(entry.getKeyElement().type)) {
					keyFullName = prepareWrapper(convertSimpleToWapperType(entry.getKeyElement().type), true, keyFullName);
				}

				if (Mutil.isPrimitive(entry.getValueElement().type) && !"String".equals(entry.getValueElement().type) &&
						!"java.lang.String".equals(entry.getValueElement().type)) {
				  valueFullName = prepareWrapper(convertSimpleToWapperType(entry.getValueElement().type), true, valueFullName);
				}

				// The scalar put is always indented by two tabs, whatever startAddition holds.
				outDynamicEntryCode
					.append("\t\t")
					.append(mapName)
					.append(".put( ")
					.append(keyFullName)
					.append(" , ")
					.append(valueFullName)
					.append(" );\n");
			} else {
				if (!Mutil.isArray(entry.getValueElement())
					&& !Mutil.isCollection(
						entry.getValueElement(),
						mapperClassLoader)) {
					throw new Exception(
						"Error - unmatch entry types for key and value in the DynamicMap:\n key " + entry.getKeyDisplayName() + " , value " + entry.getValueDisplayName());
				}

				// Collections are converted to arrays of their component type so both sides can be
				// indexed.
				if (Mutil.isCollection(entry.getKeyElement(),	mapperClassLoader)) {				
					String newKeyParam = getNewParamName();
					String type = entry.getKeyElement().componentType;
					
					outDynamicEntryCode
						.append(startAddition)
						.append(type)
						.append("[] ")
						.append(newKeyParam)
						.append(" = (")
						.append(type)
						.append("[])")
						.append(keyFullName)
						.append(".toArray( new ")
						.append(type)
						.append("[0] );\n");

						keyFullName = newKeyParam;
				}
				
				if (Mutil.isCollection(entry.getValueElement(), mapperClassLoader)) {
				
					String newValueParam = getNewParamName();
					String type = entry.getValueElement().componentType;
				
					outDynamicEntryCode
						.append(startAddition)
						.append(type)
						.append("[] ")
						.append(newValueParam)
						.append(" = (")
						.append(type)
						.append("[])")
						.append(valueFullName)
						.append(".toArray( new ")
						.append(type)
						.append("[0] );\n");

					valueFullName = newValueParam;
				}

				// The loop length comes from the key array, so the value array must be at least as
				// long as the key array.
				counterIndex++;

				outDynamicEntryCode
					.append(startAddition)
					.append("int _counter")
					.append(counterIndex)
					.append(" = ")
					.append(keyFullName)
					.append(".length;\n");

				outDynamicEntryCode.append(startAddition).append(
					buildForStatementCode());

				// Both sides are indexed with the same loop variable, pairing key i with value i.
				keyFullName =
					keyFullName + "[i" + forStatementIndex + "]";
				valueFullName =
					valueFullName + "[i" + forStatementIndex + "]";
                    
				if (Mutil.isPrimitive(entry.getKeyElement().type) && !"String".equals(entry.getKeyElement().type) &&
						!"java.lang.String".equals(entry.getKeyElement().type)) {
					keyFullName = prepareWrapper(convertSimpleToWapperType(entry.getKeyElement().type), true, keyFullName);
				}
                    
				if (Mutil.isPrimitive(entry.getValueElement().type) && !"String".equals(entry.getValueElement().type) &&
						!"java.lang.String".equals(entry.getValueElement().type)) {
					valueFullName = prepareWrapper(convertSimpleToWapperType(entry.getValueElement().type), true, valueFullName);
				}

				outDynamicEntryCode
					.append(startAddition)
					.append("\t")
					.append(mapName)
					.append(".put( ")
					.append(keyFullName)
					.append(" , ")
					.append(valueFullName)
					.append(" );\n");

				outDynamicEntryCode
					.append(startAddition)
					.append("}\n");

				// The loop's nesting level is released after its closing brace, matching
				// buildForStatementCode.
				forStatementIndex--;
			}
		}
		return outDynamicEntryCode.toString();
	}

	/**
	 * Builds the absolute read path of an element by walking up its parents until a method or no
	 * parent: map parents use a cast get, others a getter unless usePublicOn, and the root is its
	 * name or _return. E.g. child total of the return element with getter getTotal gives
	 * _return.getTotal().
	 */
	protected String getFullAccessName(BaseAttributeElement base)
		throws Exception {
		StringBuffer fullAccessName = new StringBuffer();
		if (base.getParent() != null
			&& !(base.getParent() instanceof MethodElement)) {
			fullAccessName.append(
				getFullAccessName((BaseAttributeElement) base.getParent()));
			if (Mutil.isMap(
				(BaseAttributeElement) base.getParent(),
				mapperClassLoader)) {
				String type = getType(base);
				StringBuffer temp = new StringBuffer();
				temp
					.append("((")
					.append(type)
					.append(")")
					.append(
					fullAccessName
						.append(".get( \"")
							.append(base.getName())
							.append("\")"))
					.append(")");
				fullAccessName = temp;

			} else if( base.getAccessMethod != null && ! base.usePublicOn )
				fullAccessName.append( "." ).append( base.getAccessMethod ).append( "()" );
			else
				fullAccessName.append("." ).append( base.getName() );
		} else {
			fullAccessName.append(getBaseOutName(base));
		}

		return fullAccessName.toString();
	}

	/**
	 * Generates the code that copies results out of the service after the call into one parameter
	 * tree. Attributes go to buildAttributeOutCode; a compound that is not a map and has output
	 * links is located or created, looped over when it is an array or collection, descended, and
	 * stored back into its parent when nested.
	 */
	protected String buildJoltOutCode(
		BaseAttributeElement baseAttributeElement,
		String parentCalculatedName,
		MapperJoltService service,
		String startAddition,
		boolean inForStatement)
		throws Exception {
		StringBuffer joltOutCode = new StringBuffer();
		if (baseAttributeElement instanceof AttributeElement) {
			joltOutCode.append(
				buildAttributeOutCode(
					(AttributeElement) baseAttributeElement,
					parentCalculatedName,
					service,
					startAddition,
					inForStatement));
		} else if (
			baseAttributeElement instanceof CompoundAttributeElement
				&& !((CompoundAttributeElement) baseAttributeElement)
					.isMap
				&& !((CompoundAttributeElement) baseAttributeElement)
					.isDynamicMap
				&& hasOutLinks(baseAttributeElement, service)) {

			boolean openForStatement = false;

			String fullOutputName = null;
			String beforComponentfullOutputName = null;

			CompoundAttributeElement compoundAttributeElement =
				(CompoundAttributeElement) baseAttributeElement;
			// The counter is read from the counter service before the element is allocated,
			// because array allocation in buildCheckParamCode uses the latest _counterN.
			if (Mutil.isArray(compoundAttributeElement)
				|| Mutil.isCollection(
					compoundAttributeElement,
					mapperClassLoader)) {
				joltOutCode.append(startAddition).append(
					buildOutCounterParamCode(
						compoundAttributeElement));
			}

			// Nested compounds work on a null-initialised temporary; a top-level one writes
			// straight into its parameter or _return.
			if (parentCalculatedName.length() > 0) {
				String newParamName = getNewParamName();
				joltOutCode.append(
					buildNewOutParamCode(
						compoundAttributeElement,
						newParamName,
						startAddition));
				fullOutputName = newParamName;
			} else {
				fullOutputName =
					getBaseOutName(compoundAttributeElement);
			}

			// Reads the current value from the parent and creates it only if null, so objects
			// already present are filled in rather than replaced.
			joltOutCode.append(
				buildCheckParamCode(
					compoundAttributeElement,
					parentCalculatedName,
					fullOutputName,
					startAddition));

			if (Mutil.isArray(compoundAttributeElement)
				|| Mutil.isCollection(
					compoundAttributeElement,
					mapperClassLoader)) {

				if ( Mutil.isCollection(compoundAttributeElement, mapperClassLoader) ) {
					
					// On first visit an empty collection is pre-filled with _counterN new
					// component objects, so the iterator below yields an element for each
					// position.
					if ( visetedHash.get( compoundAttributeElement ) == null ) {
						joltOutCode.append(startAddition).append( "if ( " ).append( fullOutputName ).append( ".size() == 0 ) {\n" );
						joltOutCode.append(startAddition).append( "\t" ).append( buildForStatementCode() );
						joltOutCode.append(startAddition).append( "\t\t" ).append( fullOutputName ).append( ".add( " ).append( "new " ).append( compoundAttributeElement.componentType ).append("() );\n" );
						joltOutCode.append(startAddition).append( "\t}\n" );
						joltOutCode.append(startAddition).append( "}\n" );
						forStatementIndex--;
					}
                    
					// The iterator is declared before the loop and advanced once per iteration.
					iteratorIndex++;
					joltOutCode.append(startAddition).append( "java.util.Iterator iter" ).append( iteratorIndex ).append( " = " ).append( fullOutputName ).append( ".iterator();\n" );
				}
		
				joltOutCode.append(startAddition).append(  buildForStatementCode());
			   
				startAddition = startAddition + "\t";

				beforComponentfullOutputName = fullOutputName;
                
				// On first visit an array is indexed with the loop variable and each null slot
				// gets a new object of the element type.
				if ( Mutil.isArray( compoundAttributeElement ) ) {
					if ( visetedHash.get( compoundAttributeElement ) == null ) {
						String type = null;
						if (compoundAttributeElement.typeImp != null)
							type = compoundAttributeElement.typeImp;
						else
							type = compoundAttributeElement.type;
				
						if (type.endsWith("[]"))
							type = type.substring(0, type.lastIndexOf("["));

						 fullOutputName = fullOutputName + "[i" + forStatementIndex + "]";
						 joltOutCode.append( startAddition).append( "if ( " ).append( fullOutputName ).append( " == null ) {\n" );
						 joltOutCode.append( startAddition).append( "\t" ).append( fullOutputName ).append( " = new " ).append( type ).append( "();\n" );
						 joltOutCode.append( startAddition).append( "}\n" );
					}
				} else {
					// A collection element is taken from the iterator into NameComponent, and
					// children write into that object.
					fullOutputName = fullOutputName + "Component";
					joltOutCode.append(startAddition).append(compoundAttributeElement.componentType).append( " " ).append( fullOutputName ).append( " = (" ).append( compoundAttributeElement.componentType ).append( ")iter" ).append( iteratorIndex ).append( ".next();\n" );
				}

				inForStatement = true;
				openForStatement = true;
			}

			int size = compoundAttributeElement.attributes.size();
			for (int i = 0; i < size; i++) {
				BaseAttributeElement element =
					(
						BaseAttributeElement) compoundAttributeElement
							.attributes
							.elementAt(
						i);

				joltOutCode.append(
					buildJoltOutCode(
						element,
						fullOutputName,
						service,
						startAddition,
						inForStatement));
			}

			// After the loop the container variable is restored so the assignment back to the
			// parent uses the whole array or collection, and the element is marked visited for
			// later services.
			if (openForStatement) {
				fullOutputName = beforComponentfullOutputName;
				startAddition = startAddition.substring(0, startAddition.lastIndexOf("\t"));
				forStatementIndex--;
				joltOutCode.append(startAddition).append("}\n");
				
				visetedHash.put( compoundAttributeElement, compoundAttributeElement );
			}

			// A nested element's temporary is stored back into its parent by map put, setter or
			// field assignment.
			if ((parentCalculatedName.length() > 0))
				joltOutCode.append(
					buildSetReturnValueCode(
						compoundAttributeElement,
						parentCalculatedName,
						fullOutputName,
						startAddition));
		}
		return joltOutCode.toString();
	}

	/**
	 * Declares a null temporary for a compound, e.g. Order _dlParam5 = null; or Order[] _dlParam5
	 * = null;; plain attributes get nothing.
	 */
	protected String buildNewOutParamCode(
		BaseAttributeElement baseAttributeElement,
		String newParamName,
		String startAddition) {
		StringBuffer newOutParamCode = new StringBuffer();
		String type = null;
		if (baseAttributeElement.typeImp != null)
			type = baseAttributeElement.typeImp;
		else
			type = baseAttributeElement.type;

		if (type.endsWith("[]"))
			type = type.substring(0, type.lastIndexOf("["));

		if (baseAttributeElement instanceof CompoundAttributeElement) {
			newOutParamCode.append(startAddition).append(type);
			if (Mutil.isArray(baseAttributeElement))
				newOutParamCode.append("[] ");
			else
				newOutParamCode.append(" ");
			newOutParamCode.append(newParamName).append(" = null;\n");
		}

		return newOutParamCode.toString();
	}

	/**
	 * Emits the read of a nested element from its parent and, unless the element was visited, a
	 * null check that allocates it: new Type() for objects and collections, new Type[_counterN]
	 * for arrays sized by the latest counter.
	 */
	protected String buildCheckParamCode(
		BaseAttributeElement baseAttributeElement,
		String parentCalculatedName,
		String fullOutputName,
		String startAddition) throws Exception {
		StringBuffer checkParamCode = new StringBuffer();
		String type = null;
		if (baseAttributeElement.typeImp != null)
			type = baseAttributeElement.typeImp;
		else
			type = baseAttributeElement.type;

		if (type.endsWith("[]"))
			type = type.substring(0, type.lastIndexOf("["));

		boolean inTryAndCatch = false;
		if (parentCalculatedName.length() > 0) {
			String parentType = getType((BaseAttributeElement) baseAttributeElement.getParent());
			if (parentType.endsWith("[]"))
				parentType = parentType.substring(0, parentType.lastIndexOf("["));

			// When the getter, found by reflection on the parent's class with no arguments,
			// declares UnknownValueException or a supertype of it, the read is wrapped in a try
			// that discards that exception.
			if (baseAttributeElement.getAccessMethod != null && !baseAttributeElement.usePublicOn) {
				String getAccessMethod = baseAttributeElement.getAccessMethod;
				Method m = mapperClassLoader.loadClass(parentType).getMethod(getAccessMethod);
				inTryAndCatch = isThrowUnknownValueException(m);
			}

			// A discarded exception leaves the null-initialised temporary null, so on first visit
			// the null check that follows allocates a new object.
			if (inTryAndCatch) {
				checkParamCode.append(startAddition).append("try {\n");

				checkParamCode.append(startAddition).append("\t").append(fullOutputName).append(" = ").append(getBaseInName(baseAttributeElement,	parentCalculatedName)).append(";\n");

				checkParamCode.append(startAddition).append("} catch( mellano.ejbInfra.exceptions.UnknownValueException uve) {}\n\n");
			} else {
				checkParamCode.append(startAddition).append(fullOutputName).append(" = ").append(getBaseInName(baseAttributeElement, parentCalculatedName)).append(";\n");
				}
			}
		if ( visetedHash.get( baseAttributeElement ) == null ) {
			checkParamCode.append(startAddition).append( "if ( " ).append( fullOutputName ).append( " == null ) {\n"	);

			if (!Mutil.isArray(baseAttributeElement)	&& !Mutil.isCollection(baseAttributeElement,	mapperClassLoader)) {
				checkParamCode.append(startAddition).append("\t").append(fullOutputName).append(" = new ").append(type).append("();\n");
				} else if (Mutil.isArray(baseAttributeElement)) {
					checkParamCode.append(startAddition).append("\t").append(fullOutputName).append(" = new ").append(type).append("[_counter").append(counterIndex).append("];\n");
					} else {
						checkParamCode.append(startAddition).append("\t").append(fullOutputName).append(" = new ").append(type).append("();\n");
						}

				checkParamCode.append(startAddition).append("}\n");
			}

		return checkParamCode.toString();
	}

	/**
	 * Emits the output code for one attribute from the first link that names this service with
	 * direction out or both; later matching links are ignored. Object arrays and collections are
	 * built element by element, primitive arrays and scalars are assigned in one step, each
	 * converted by castParameter from the field type.
	 */
	protected String buildAttributeOutCode(
		AttributeElement attributeElement,
		String parentCalculatedName,
		MapperJoltService service,
		String startAddition,
		boolean inForStetement)
		throws Exception {
		StringBuffer attributeOutCode = new StringBuffer();
		if (hasOutLinks(attributeElement, service)) {
			String fullOutputName = null;
			boolean openForStatement = false;

			String type = getType(attributeElement);

			String serviceGetterCode = null;
			String joltType = null;
			String newParamName = null;

			int size = attributeElement.getAttLinks().size();
			for (int i = 0; i < size; i++) {
				LinkElement link =
					(LinkElement) attributeElement.getAttLinks().elementAt(i);

				if (link != null
					&& link.getServiceInstanceName().equals(service.getDisplayName())
					&& ("both".equals(link.getLinkDirection())
						|| "out".equals(link.getLinkDirection()))) {

					// The output rule guard, negated when useElse is set, wraps everything emitted
					// for this link.
					if (link.getOutRule() != null) {
						if (link.getOutRule().useElse){
						attributeOutCode.append(startAddition).append("if ( ! ").append(
								service.getDisplayName()).append(
								"_").append(link.getOutRule().id).append(
								" ) {\n");
						}else {
						attributeOutCode.append(startAddition).append("if ( ").append(
								service.getDisplayName()).append(
								"_").append(link.getOutRule().id).append(
								" ) {\n");
						}
						startAddition = startAddition + "\t";
					}
                    
					// Array types are reduced to their element type for the casts below.
					if (type.endsWith("[]")) {
						type = type.substring(0, type.lastIndexOf("["));
					}

					if ( ( Mutil.isArray(attributeElement) && ! Mutil.isPrimitive( type ) ) 
							|| Mutil.isCollection(
								attributeElement,
								mapperClassLoader)) {
						attributeOutCode.append(startAddition).append(
							buildOutCounterParamCode(
								attributeElement));

						// A nested array or collection is built in a new local and assigned to the
						// parent after the loop; a top-level one is assigned directly to its
						// parameter or _return.
						if(parentCalculatedName.length() > 0)
							fullOutputName = getNewParamName();
						else				
							fullOutputName = getBaseOutName(attributeElement);
						attributeOutCode.append(
							buildInitParamCode(
								attributeElement,
								fullOutputName,
								parentCalculatedName,
								startAddition));
						attributeOutCode.append(startAddition).append( buildForStatementCode());
						
						serviceGetterCode = buildServiceGetterCode(link, inForStetement);
						joltType = link.getFieldType();						

						serviceGetterCode = castParameter(serviceGetterCode, type, joltType, false);
					    
						startAddition = startAddition + "\t";
						inForStetement = true;
						openForStatement = true;

					    // Arrays are filled by index and collections by add, each with the cast
					    // getter value.
					    if ( Mutil.isArray(attributeElement) ) 
							attributeOutCode.append(startAddition).append(fullOutputName).append( "[i" ).append(forStatementIndex).append("] = ").append(serviceGetterCode).append(";\n");
					      else 
					    	attributeOutCode.append(startAddition).append(fullOutputName).append( ".add( " ).append(serviceGetterCode).append(" );\n");					    	
					} else if( Mutil.isArray(attributeElement) && Mutil.isPrimitive(attributeElement.type) ) {
						// A primitive array is fetched and assigned as a whole after its counter
						// has been read.
						attributeOutCode.append(startAddition).append(
							buildOutCounterParamCode(
								attributeElement));
								
						serviceGetterCode = buildServiceGetterCode(link, inForStetement);
						joltType = link.getFieldType();						

						serviceGetterCode = castParameter(serviceGetterCode, type, joltType, false);
						attributeOutCode.append(buildSetReturnValueCode(attributeElement, parentCalculatedName, serviceGetterCode, startAddition));						
					} else {
						serviceGetterCode = buildServiceGetterCode(link, inForStetement);
						joltType = link.getFieldType();						

						serviceGetterCode = castParameter(serviceGetterCode, type, joltType, false);
					   	attributeOutCode.append(buildSetReturnValueCode(attributeElement, parentCalculatedName, serviceGetterCode, startAddition));
					}
					// Closing the element loop restores indentation and depth, then a nested
					// result is stored into its parent.
					if (openForStatement) {
						startAddition = startAddition.substring(0,startAddition.lastIndexOf("\t"));
						forStatementIndex--;
				   		attributeOutCode.append(startAddition).append("}\n");
				   		if (parentCalculatedName.length() > 0)
							attributeOutCode.append(buildSetReturnValueCode(attributeElement, parentCalculatedName, fullOutputName, startAddition ));												   				   		
				   	}
                            
					if (link.getOutRule() != null) {
						startAddition =	startAddition.substring(0, startAddition.lastIndexOf("\t"));
						attributeOutCode.append(startAddition).append("}\n");
					}

					// Stops after the first matching link, so an attribute takes its value from
					// one service field only.
					break;
				}
			}
		}
		return attributeOutCode.toString();
	}

	/**
	 * Emits the assignment of a value to an element: into a map parent with put under the
	 * element's name, through the setter unless usePublicOn, through a public field, or at top
	 * level to the name or _return.
	 */
	protected String buildSetReturnValueCode(
		BaseAttributeElement baseAttributeElement, String parentCalculatedName, String returnValue, String startAddition) {
		StringBuffer setReturnValueCode = new StringBuffer();
		String name = getBaseOutName(baseAttributeElement);
        
		if (parentCalculatedName.length() > 0) {

			if (Mutil.isMap(
				(BaseAttributeElement) baseAttributeElement.getParent(),
				mapperClassLoader))
				setReturnValueCode
					.append(startAddition)
					.append(parentCalculatedName)
					.append(".put( \"")
					.append(name)
					.append("\" , ")
					.append(returnValue)
					.append(" );\n");
			else if ( baseAttributeElement.setAccessMethod != null && ! baseAttributeElement.usePublicOn )
				setReturnValueCode
					.append(startAddition)
					.append(parentCalculatedName)
					.append(".")
					.append(baseAttributeElement.setAccessMethod)
					.append("( ")
					.append(returnValue)
					.append(" );\n");
			else
				setReturnValueCode
					.append(startAddition)
					.append(parentCalculatedName)
					.append(".")
					.append(name)
					.append(" = ")
					.append(returnValue)
					.append(";\n");
		} else {
			setReturnValueCode
				.append(startAddition)
				.append(name)
				.append(" = ")
				.append(returnValue)
				.append(";\n");
		}
		return setReturnValueCode.toString();
	}

	/**
	 * Allocates the container for an array or collection output: nested ones get a new local,
	 * top-level ones are assigned to the existing variable; arrays are sized by the latest
	 * counter.
	 */
	protected String buildInitParamCode(
		AttributeElement attributeElement,
		String name,
		String parentCalculatedName,
		String startAddition) {
		StringBuffer initParamCode = new StringBuffer();

		String type = attributeElement.type;
		if (attributeElement.typeImp != null)
			type = attributeElement.typeImp;

		// Trailing array brackets are stripped, e.g. Item[] becomes Item, before new Item[...] or
		// new Item() is written.
		if (type.endsWith("]"))
			type = type.substring(0, type.lastIndexOf("["));

		if (parentCalculatedName.length() > 0) {			
			if (Mutil.isArray(attributeElement))
				initParamCode
					.append(startAddition)
					.append(type)
					.append(" ")
					.append(name)
					.append(" = new ")
					.append(type)
					.append("[_counter")
					.append(counterIndex)
					.append("];\n");				
			else
				initParamCode
					.append(startAddition)
					.append(type)
					.append(" ")
					.append(name)
					.append(" = new ")
					.append(type)
					.append("();\n");
		} else {			
			initParamCode.append(startAddition).append(name).append(" = new ").append(type);
			if (Mutil.isArray(attributeElement))
				initParamCode.append("[_counter").append(counterIndex).append("];\n");
			else
				initParamCode.append("();\n");				
	    }

		return initParamCode.toString();
	}

	/**
	 * Calls the service by its display name; a null service emits nothing.
	 */
	protected String buildCallSegment(MapperJoltService service, MethodElement method, String methodInputParams ) throws Exception {				
		if ( service != null )
			return buildCallSegment( service.getDisplayName(), method, methodInputParams );
		return "";
	}

	/**
	 * Emits callService( serviceName ) between the before and after hooks when the method enables
	 * them; hooks receive the service followed by the method's argument names, e.g.
	 * beforeCallService_find( svc, id, _f );.
	 */
	protected String buildCallSegment(String serviceName, MethodElement method, String methodInputParams ) throws Exception {
		StringBuffer callSegment = new StringBuffer();

		int l = methodInputParams.length();
				
		if( method.isHookBefore ) { 
			callSegment.append( '\n' );
			callSegment
				.append( "\t\t" )
				.append( PREFIX_HOOK_BEFORE )
				.append( method.name )
				.append( "( " )
				.append( serviceName );
			
			if( l > 0 )
				callSegment.append( ", " ).append(  methodInputParams );				
			
			callSegment
				.append( " );\n" );
			}
		
		callSegment.append( '\n' );		
		callSegment.append( "\t\tcallService( " ).append( serviceName ).append( " );\n" );
		callSegment.append( '\n' );
		
		if( method.isHookAfter ) { 
			callSegment.append( '\n' );
			callSegment
				.append( "\t\t" )
				.append( PREFIX_HOOK_AFTER )
				.append( method.name )
				.append( "( " )
				.append( serviceName );
			
			if( l > 0 )
				callSegment.append( ", " ).append( methodInputParams );				

			callSegment.append( " );\n" );
		}
		
		return callSegment.toString();
	}

	/**
	 * Keeps only the tokens of a space-separated typed list that contain a comma after their first
	 * character, plus the last token, each prefixed by a space: 'int a, String b' gives ' a, b'.
	 */
	private String convertMethodInputParams( String methodInputParams ) {
		StringTokenizer tokenizer = new StringTokenizer( methodInputParams, " " );
		Vector arguments = new Vector();

		int i = 0;
		while ( tokenizer.hasMoreTokens() ) {
			String p = tokenizer.nextToken();
			arguments.add( i, p );
			i++;
		}

		String result = "";

		for ( i = 0; i < arguments.size(); i++ ) {
			if ( ( ( String ) arguments.elementAt( i ) ).indexOf( "," ) > 0 || i == arguments.size() - 1 ) {
				result += " ";
				result += ( String ) arguments.elementAt( i );
			}
		}
		return result;
	}

  	/**
  	 * Builds the extension class text: package line, class Name, extending _Name when dlExtends is
  	 * set, an optional singleton block, and stubs for the abstract methods.
  	 */
  	protected String buildDlExtCode(DlElement dlElement) throws Exception {
		StringBuffer baseExt = new StringBuffer();

		String packageName = null;
		String className = dlElement.name;

		if (className.lastIndexOf(".") > 0) {
			packageName = className.substring(0, className.lastIndexOf("."));
			className = className.substring(className.lastIndexOf(".") + 1);
		}

		if (packageName != null)
			baseExt.append("package ").append(packageName).append(";\n");
		baseExt.append("public class ").append(className);

		if (dlElement.dlExtends != null)
			baseExt.append(" extends ").append("_").append(className);

		baseExt.append(" {\n");

		// printCustomizedDlChanged rebuilds the same block and searches for it verbatim, so
		// changing buildSingletonBlock changes what counts as a singleton in existing files.
		if ( dlElement.isSingleton )
			baseExt.append( buildSingletonBlock(className) );
		
		baseExt.append(buildExtMethods(dlElement));
		
		baseExt.append("}");

		return baseExt.toString();
	}
  	
  /**
   * Emits a lazily created instance held in a static field, a private constructor and a
   * synchronized getInstance, all using the given simple class name.
   */
  protected String buildSingletonBlock(String className) {
  	  StringBuffer res = new StringBuffer();
  	  res.append( "\n" );
  	  res.append( "\tprivate static " ).append( className ).append( " dl = null;\n\n" );
  	  res.append( "\tprivate " ).append( className ).append( "() {\n" );
  	  res.append( "\t}\n\n" );
  	  res.append( "\tpublic synchronized static " ).append( className ).append( " getInstance() {\n" );
  	  res.append( "\t\tif(dl == null) {\n" );
  	  res.append( "\t\t\tdl = new " ).append( className ).append( "();\n" );
  	  res.append( "\t\t}\n" );
  	  res.append( "\t\treturn dl;\n" );
  	  res.append( "\t}\n\n" );
  	  return res.toString();
  	}
  	
  /**
   * Collects the signature of every abstract method in the form the extension stubs use, minus tab
   * and throws clause, each ended by ') {' and a newline; printCustomizedDlChanged splits on those
   * characters and searches the existing file for each piece.
   */
  protected String buildAbstractSignatures(DlElement dlElement) throws Exception {
	StringBuffer extCode = new StringBuffer();
	
    if (dlElement.methods != null) {
	  int size = dlElement.methods.size();
	  for (int i = 0; i < size; i++) {
		MethodElement methodElement = (MethodElement) dlElement.methods.elementAt(i);
		String modifiers = methodElement.modifiers;
		String throwsStatement = buildThrowStatement(methodElement);
		String returnType;
		if (methodElement.returnParam != null && methodElement.returnParam.type != null)
		  returnType = methodElement.returnParam.type;
		else
		  returnType = "void";
		if (modifiers == null)
		  modifiers = new String();				
		// Removes the last occurrence of abstract from the modifiers and keeps the surrounding
		// spaces, e.g. 'public abstract ' becomes 'public  ', exactly as buildExtMethod does, so
		// the searched text matches the stub.
		if (modifiers.lastIndexOf(ABSTRACT) >= 0) {
		  int beginIndex = modifiers.lastIndexOf(ABSTRACT);
		  String beforeAbstract = modifiers.substring(0, beginIndex);
		  String afterAbstract = modifiers.substring(beginIndex + ABSTRACT.length(), modifiers.length());
		  modifiers = beforeAbstract + afterAbstract;
		  extCode.append(modifiers).append(beautifyType(returnType)).append(" ").append(methodElement.name).append("( ");
		  if (methodElement.params != null) {
			int paramsSize = methodElement.params.size();
			boolean first = true;
			for (int j = 0; j < paramsSize; j++) {
			  BaseAttributeElement param = (BaseAttributeElement) methodElement.params.elementAt(j);
			  if (!param.localParam) {
				if (!first)
				  extCode.append(" , ");
				if (param.type != null) {
				  first = false;
				  extCode.append(beautifyType(param.type));
				  extCode.append(" ");
				  extCode.append(param.getName());
				}
			  }
			}
		  }
		  // No throws clause is added, so the piece also matches a stub whose throws list differs.
		  extCode.append(" ) ").append("{\n");
		}
	  }
	}
    return extCode.toString();
  }
  
	/**
	 * Builds the same stub as buildExtMethod for a single method: abstract methods get a body
	 * throwing UnsupportedOperationException, others produce an empty string.
	 */
	protected String buildAbstractSignatures(MethodElement methodElement) throws Exception {
		StringBuffer extMethodCode = new StringBuffer();

		String modifiers = methodElement.modifiers;
		String throwsStatement = buildThrowStatement(methodElement);

		String returnType;
		if (methodElement.returnParam != null
			&& methodElement.returnParam.type != null)
			returnType = methodElement.returnParam.type;
		else
			returnType = "void";

		if (modifiers == null)
			modifiers = new String();

		if (modifiers.lastIndexOf(ABSTRACT) >= 0) {
            int beginIndex = modifiers.lastIndexOf(ABSTRACT);
			String beforeAbstract = modifiers.substring(0, beginIndex);
			String afterAbstract = modifiers.substring(beginIndex + ABSTRACT.length(), modifiers.length());
			modifiers = beforeAbstract + afterAbstract;
        
			extMethodCode.append("\t").append(modifiers).append(beautifyType(returnType)).append(" ").append(methodElement.name).append(
				"( ");
        
			if (methodElement.params != null) {
				int size = methodElement.params.size();
				boolean first = true;
				for (int i = 0; i < size; i++) {
					BaseAttributeElement param =
						(BaseAttributeElement) methodElement.params.elementAt(i);
					if ( ! param.localParam ) {
						if (!first)
							extMethodCode.append(" , ");
						if (param.type != null) {
							first = false;
							extMethodCode.append(beautifyType(param.type));
							extMethodCode.append(" ");
							extMethodCode.append(param.getName());
						}
					}
				}
			}

			extMethodCode.append(" ) ").append(throwsStatement).append("{\n");
            extMethodCode.append("\t\t/**@todo: Implement this javax.ejb.EJBObject method*/\n");
			extMethodCode.append("\t\tthrow new UnsupportedOperationException(\"Method ").append(methodElement.name).append("() not yet implemented.\");\n");
			extMethodCode.append("\t}\n\n");
		}

		return extMethodCode.toString();
	}
	
	/**
	 * Concatenates the stub of every method in list order; non-abstract methods contribute
	 * nothing.
	 */
	protected String  buildExtMethods(DlElement dlElement) throws Exception {
		StringBuffer extCode = new StringBuffer();
		if (dlElement.methods != null) {
			int size = dlElement.methods.size();
			for (int i = 0; i < size; i++) {
				MethodElement methodElement = (MethodElement) dlElement.methods.elementAt(i);
				extCode.append(buildExtMethod(methodElement));
			}
		}
		return extCode.toString();
	}

	/**
	 * For an abstract method, emits a concrete override in the extension class with abstract
	 * removed from the modifiers, the same parameters, and a body throwing
	 * UnsupportedOperationException that names the method.
	 */
	protected String buildExtMethod(MethodElement methodElement) throws Exception {
		StringBuffer extMethodCode = new StringBuffer();

		String modifiers = methodElement.modifiers;
		String throwsStatement = buildThrowStatement(methodElement);

		String returnType;
		if (methodElement.returnParam != null	&& methodElement.returnParam.type != null)
			returnType = methodElement.returnParam.type;
		else
			returnType = "void";

		if (modifiers == null)
			modifiers = new String();

		// Only abstract methods get a stub; cutting the last abstract out of the modifiers makes
		// the override concrete.
		if (modifiers.lastIndexOf(ABSTRACT) >= 0) {
            int beginIndex = modifiers.lastIndexOf(ABSTRACT);
			String beforeAbstract = modifiers.substring(0, beginIndex);
			String afterAbstract = modifiers.substring(beginIndex + ABSTRACT.length(), modifiers.length());
			modifiers = beforeAbstract + afterAbstract;
        
			extMethodCode.append("\t").append(modifiers).append(beautifyType(returnType)).append(" ").append(methodElement.name).append("( ");
        
			if (methodElement.params != null) {
				int size = methodElement.params.size();
				boolean first = true;
				for (int i = 0; i < size; i++) {
					BaseAttributeElement param = (BaseAttributeElement) methodElement.params.elementAt(i);
					if (!param.localParam) {
						if (!first)
							extMethodCode.append(" , ");
						if (param.type != null) {
							first = false;
							extMethodCode.append(beautifyType(param.type));
							extMethodCode.append(" ");
							extMethodCode.append(param.getName());
						}
					}
				}
			}

			// The throws clause is copied from the method, so the stub declares the same
			// exceptions as the abstract declaration.
			extMethodCode.append(" ) ").append(throwsStatement).append("{\n");
			extMethodCode.append("\t\t/**@todo: Implement this javax.ejb.EJBObject method*/\n");
			extMethodCode.append("\t\tthrow new UnsupportedOperationException(\"Method ").append(methodElement.name).append("() not yet implemented.\");\n");
			extMethodCode.append("\t}\n\n");
		}

		return extMethodCode.toString();
	}

	/**
	 * Builds 'throws A,B ' with java.lang. stripped and a trailing space, or an empty string when
	 * there are no exceptions.
	 */
	protected String buildThrowStatement(MethodElement methodElement) {
		StringBuffer throwStatement = new StringBuffer();
		if (methodElement.exceptions != null) {
			int size = methodElement.exceptions.size();
			for (int i = 0; i < size; i++) {
				String exception = (String) methodElement.exceptions.elementAt(i);
				if (throwStatement.length() == 0)
					throwStatement.append("throws ");
				else
					throwStatement.append(",");
				throwStatement.append( beautifyType(exception) );
			}
			if (throwStatement.length() > 0)
				throwStatement.append(" ");
		}
		return throwStatement.toString();
	}

	/**
	 * Maps the element's package to a directory below the output directory, e.g. output dir out
	 * and name a.b.Orders give out/a/b with the platform separator; a separator is put in front of
	 * every package part.
	 */
	protected String buildDlAbsolutPath(DlElement dlElement) {
		String absolutPath = new String();
		String packagePath = new String();
		String packageName = new String();

		String className = dlElement.name;

		if (className.lastIndexOf(".") > 0)
			packageName = className.substring(0, className.lastIndexOf("."));

		if (packageName != null || packageName.length() > 0) {
			StringTokenizer tokenizer = new StringTokenizer(packageName, ".");
			while (tokenizer.hasMoreTokens()) {
				String p = tokenizer.nextToken();
				if (p != null && p.length() > 0) {
					packagePath = packagePath + File.separator;
					packagePath = packagePath + p;
				}
			}
		}

		// Without an output directory the result is just the package part, which begins with a
		// separator.
		if (project.dlClassesOutputDir != null)
			absolutPath = absolutPath + project.dlClassesOutputDir;

		absolutPath = absolutPath + packagePath;

		return absolutPath;
	}

	/**
	 * Creates missing parent directories, then writes the code with the platform default charset;
	 * empty code leaves the file unwritten. Any failure is printed and rethrown as a new Exception
	 * carrying the message.
	 */
	protected void writeDlClassFile(String dlCode, String fullPath) throws Exception {
		File dlClassFile = null;
		OutputStream os = null;
		try {
			dlClassFile = new File(fullPath + ".java");
			File parent = dlClassFile.getParentFile();
			parent.mkdirs();
						
			if (dlCode.length() > 0) {
				os = new FileOutputStream( dlClassFile );
				os.write(dlCode.getBytes());
				os.close();
			}

		} catch (Exception e) {
			String mess = "could not Create new class file: " + e.getMessage();
			System.out.println(mess);
			throw new Exception(mess);
		}
	}
	
   /** printCustomizedDlChanged : use this method
    * to tell the user that he needs to verify
    * about changes in code between the
    * customized dl and the genearted dl
    *
    */
   protected void printCustomizedDlChanged ( File dlClassFileExtended,
                                             String newFileContent,
                                             String abstractSignatures,
                                             String className) {
          // Reads the existing extension file and compares it with the freshly built extension
          // text and abstract signatures. Warnings appear only when one read call returns the
          // whole file, and any exception is printed and ignored so generation continues.
          try {
		    String cn = className.substring(className.lastIndexOf(".") + 1 );
            FileInputStream existOs = new FileInputStream( dlClassFileExtended );
            long length = dlClassFileExtended.length();
            // The buffer is sized to the file length taken before reading.
            byte[] bytes = new byte[(int)length];

            String fileContent = null;

            if(existOs.read(bytes) == length) {
             fileContent = new String (bytes);
			 // The exclusive or fires when exactly one side contains the exact singleton block; a
			 // reformatted block in the existing file counts as absent.
			 String singletonBlock = buildSingletonBlock(className);
              if (singletonBlock != null 
					 &&( (( fileContent.indexOf(singletonBlock) > 0 ) ^  
					 (newFileContent.indexOf( singletonBlock ) > 0 )) ) ) {
				System.out.println("\n==========Singleton Warning!!!=========================================");
				
				if (newFileContent.indexOf(singletonBlock) > 0 ) 
				  System.out.println("The "+cn+" generated class is now a singleton, but the exist\ncustomized dl file( "+cn+".java ) does not contain the appropriate code");
			      
				if (fileContent.indexOf(singletonBlock) > 0 ) 
				  System.out.println("The "+cn+" generated class is not a singleton any more, but the exist\ncustomized dl file( "+cn+".java ) contains the singleton code");

				System.out.println("========End of Singleton Warning!!!=====================================\n");
              }
                  
			  // The delimiters '{' and newline are separate characters, so each token is one
			  // signature up to its closing ') '; a token missing from the file means the stub for
			  // that abstract method is not in the customized class.
			  StringTokenizer  tok = new StringTokenizer(abstractSignatures, "{\n");
		      boolean firstMessage = true;
			  while (tok.hasMoreTokens()) {
				String p = tok.nextToken();
				// Every missing signature is reported, with the opening banner printed once before
				// the first.
				if( fileContent.indexOf(p) < 0 ) {
				  if (firstMessage) {
					System.out.println("\n==========Abstract Methods Warning!!!==================================");
					firstMessage = false;
				  }
				  System.out.println("The abstract method: "+p+"\nwas added to the "+cn+" generated class, " + "but the exist customized\ndl file( "+cn+".java ) does not contain empty implementation of it");
				}
			  }
			  if (firstMessage == false)
               System.out.println("==========End of Abstract Methods Warning!!!============================\n");
                  
           }
         } catch (Exception e) {
               e.printStackTrace();
         }
   }
   
	/**
	 * True when the element, or any attribute below a compound, has a link to this service with
	 * direction in or both; attributes without a link list and other element kinds give false.
	 */
	protected boolean hasInLinks(
		BaseAttributeElement baseAttributeElement,
		MapperJoltService service) {
		if (baseAttributeElement instanceof AttributeElement) {
			AttributeElement attributeElement =
				(AttributeElement) baseAttributeElement;
			if (attributeElement.getAttLinks() != null) {
				int size = attributeElement.getAttLinks().size();
				for (int i = 0; i < size; i++) {
					LinkElement link =
						(
							LinkElement) attributeElement
								.getAttLinks()
								.elementAt(
							i);
					if (link != null
						&& link.getServiceInstanceName().equals(
							service.getDisplayName())
						&& ("both".equals(link.getLinkDirection())
							|| "in".equals(link.getLinkDirection()))) {
						return true;
					}
				}
				return false;
			}
		} else if (
			baseAttributeElement instanceof CompoundAttributeElement) {
			CompoundAttributeElement compoundAttributeElement =
				(CompoundAttributeElement) baseAttributeElement;
			if (compoundAttributeElement.attributes != null) {
				int size = compoundAttributeElement.attributes.size();
				for (int i = 0; i < size; i++) {
					BaseAttributeElement element =
						(BaseAttributeElement) compoundAttributeElement
							.attributes
							.elementAt(
							i);
					if (hasInLinks(element, service)) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Output counterpart of hasInLinks, accepting the directions out or both.
	 */
	protected boolean hasOutLinks(
		BaseAttributeElement baseAttributeElement,
		MapperJoltService service) {
		if (baseAttributeElement instanceof AttributeElement) {
			AttributeElement attributeElement =
				(AttributeElement) baseAttributeElement;
			if (attributeElement.getAttLinks() != null) {
				int size = attributeElement.getAttLinks().size();
				for (int i = 0; i < size; i++) {
					LinkElement link =
						(
							LinkElement) attributeElement
								.getAttLinks()
								.elementAt(
							i);
					if (link != null
						&& link.getServiceInstanceName().equals(
							service.getDisplayName())
						&& ("both".equals(link.getLinkDirection())
							|| "out".equals(link.getLinkDirection()))) {
						return true;
					}
				}
				return false;
			}
		} else if (
			baseAttributeElement instanceof CompoundAttributeElement) {
			CompoundAttributeElement compoundAttributeElement =
				(CompoundAttributeElement) baseAttributeElement;
			if (compoundAttributeElement.attributes != null) {
				int size = compoundAttributeElement.attributes.size();
				for (int i = 0; i < size; i++) {
					BaseAttributeElement element =
						(BaseAttributeElement) compoundAttributeElement
							.attributes
							.elementAt(
							i);
					if (hasOutLinks(element, service)) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * A new temporary is needed for collections, which must become arrays, and for elements read
	 * from a map parent, whose access expression is a cast get.
	 */
	protected boolean needNewParam(AttributeElement attributeElement) {
		boolean inMap = false;
		if (attributeElement.getParent() instanceof BaseAttributeElement) {
			inMap =
				Mutil.isMap(
					(BaseAttributeElement) attributeElement.getParent(),
					mapperClassLoader);
		}
		if (Mutil
			.isCollection(attributeElement, mapperClassLoader)
			|| inMap) {
			return true;
		}
		return false;
	}

	/**
	 * Returns _dlParam0, _dlParam1 and so on, advancing the shared counter on every call.
	 */
	protected String getNewParamName() {
		String temp = "_dlParam" + paramIndex;
		paramIndex++;
		return temp;
	}

	/**
	 * Maps a wrapper type to its primitive by the first letter of its simple name, after dropping
	 * package and array suffix: Integer gives int, Long gives long; a name starting with any other
	 * letter gives null.
	 */
	protected String convertWrapperToSimpleType(String type) throws Exception {
		String paramType = type.substring(type.lastIndexOf(".") + 1);
		if (paramType.endsWith("[]"))
			paramType = paramType.substring(0, paramType.lastIndexOf("["));
			
		if (paramType.startsWith("B"))
			return "byte";
		if (paramType.startsWith("C"))
			return "char";
		if (paramType.startsWith("D"))
			return "double";
		if (paramType.startsWith("F"))
			return "float";
		if (paramType.startsWith("I"))
			return "int";
		if (paramType.startsWith("L"))
			return "long";
		if (paramType.startsWith("S"))
			return "short";
		return null;
	}

	/**
	 * Element type used for casts and declarations: componentType first, then typeImp, then the
	 * declared type.
	 */
	protected String getType(BaseAttributeElement baseAttributeElement) {
		String type = null;
		if (baseAttributeElement.componentType != null) {
			type = baseAttributeElement.componentType;
		} else {
			if (baseAttributeElement.typeImp != null)
				type = baseAttributeElement.typeImp;
			else
				type = baseAttributeElement.type;
		}
		return type;
	}

	/**
	 * Returns true when one of the method's declared exceptions is UnknownValueException or a
	 * superclass of it, such as Exception; a null method gives false.
	 */
	protected boolean isThrowUnknownValueException(Method method) {
		if (method != null) {
			Class exceptions[] = method.getExceptionTypes();
			int size = exceptions.length;
			for (int i = 0; i < size; i++) {
				if (exceptions[i]
					.isAssignableFrom(UnknownValueException.class))
					return true;
			}
			return false;
		} else
			return false;
	}

	/**
	 * Returns a Java expression converting parameter from givenType to reqType. isReqJolt tells
	 * which side is the service field: true on input, where reqType is the field type, false on
	 * output, where givenType is. byte[] fields are handled apart; everything else is reduced to
	 * simple names and boxed, unboxed or cast.
	 */
	private String castParameter(
		String parameter,
		String reqType,
		String givenType,
		boolean isReqJolt)
		throws Exception {

		String result = null;
		
		// On input a CArray value is passed as its bytes; on output a CArray attribute is built
		// with new Type( value ) from the field's byte[].
		if ( isJoltCarray(reqType, givenType, isReqJolt) ) {
			if ( isReqJolt ) {
				if ( Mutil.isPrimitive( givenType ) ) {
					return operateCastCArray(parameter, reqType, givenType);					
				} else {
					Class givenClass = mapperClassLoader.loadClass( givenType );
					if (CArray.class.isAssignableFrom(givenClass)) {
						return parameter + ".getBytes()";	
					} else {
						return operateCastCArray(parameter, reqType, givenType);	
					}
				}
			} else {
				if ( Mutil.isPrimitive( reqType ) ) {
					return operateCastCArray(parameter, givenType, reqType);					
				} else {
					Class reqClass = mapperClassLoader.loadClass( reqType );
					if (CArray.class.isAssignableFrom(reqClass)) {
						return "new " + reqType + "( " + parameter + " )";	
					} else {
						return operateCastCArray(parameter, givenType, reqType);	
					}
				}
			}
		} else {
			
			// Package and array suffix are removed, so java.lang.Integer[] compares as Integer.
			reqType = prepareToCast(reqType);
			givenType = prepareToCast(givenType);
			
			// A wrapper target is filled by boxing, casting to its primitive first when the source
			// differs, e.g. given long and required Integer gives new Integer( (int)x ).
			if (!Mutil.isPrimitive(reqType)) {
				if (givenType.equals(convertWrapperToSimpleType(reqType)))
					result = prepareWrapper(reqType, true, parameter);
				else {
					parameter = operateCasting(parameter, convertWrapperToSimpleType(reqType), givenType);
					result = prepareWrapper(reqType, true, parameter);
				}
			} else if (!Mutil.isPrimitive(givenType)) {
				// A wrapper source for a primitive target is unboxed and then cast if the
				// primitives differ: Integer to long gives x.intValue(), since operateCasting
				// passes int to long unchanged.
				if (reqType.equals(convertWrapperToSimpleType(givenType)))
					result = prepareWrapper(givenType, false, parameter);
				else {
					parameter = prepareWrapper(givenType, false, parameter);
					result = operateCasting(parameter, reqType, convertWrapperToSimpleType(givenType));
				}
			} else {
				// Two equal primitives need nothing; different ones go through operateCasting.
				if (givenType.equals(reqType)) {
					result = parameter;
				} else {
					result = operateCasting(parameter, reqType, givenType);
				}
			}
		}
		return result;
	}
	
	/**
	 * The byte[] test looks at the service side only: the required type on input, the given type
	 * on output.
	 */
	private boolean isJoltCarray(String reqType, String givenType,
			boolean isReqJolt) {
		if ( isReqJolt ) {
			if ( "byte[]".equals(reqType) )
				return true;
		} else {
			if ( "byte[]".equals(givenType) )
				return true;
		}
		return false;
	}
	
	private String operateCastCArray( String parameter, String reqType, String givenType ) {
		//TODO implment here!
		return parameter;
	}
	
	/**
	 * Simple name without package or array suffix, e.g. java.lang.Long[] gives Long.
	 */
	private String prepareToCast(String type) throws Exception {

		String paramType = type;
		
		if( type.lastIndexOf(".") >= 0 )
			paramType = type.substring( type.lastIndexOf(".") + 1);
			
		if (paramType.endsWith("[]"))
			paramType = paramType.substring(0, paramType.lastIndexOf("["));

		return paramType;
	}
	
	/**
	 * Returns a Java expression turning a given primitive or String into the required primitive or
	 * String: most pairs get an explicit cast, some pass the expression unchanged, and String
	 * sources are parsed, e.g. required int from String gives Integer.parseInt(x). Pairs not
	 * listed, such as any involving boolean, give null.
	 */
	private String operateCasting(
			String parameter,
			String requiredType,
			String givenType)
			throws Exception {

		// Equal type names need no conversion, whatever they are.
		if (requiredType.equals(givenType))
			return parameter;

		// short
		if ("short".equals(requiredType)) {
			if ("long".equals(givenType))
				return "(short)" + parameter;
			if ("char".equals(givenType))
				return "(short)" + parameter;
			if ("int".equals(givenType))
				return "(short)" + parameter;
			if ("byte".equals(givenType))
				return parameter;
			if ("float".equals(givenType))
				return "(short)" + parameter;
			if ("double".equals(givenType))
				return "(short)" + parameter;
			if ("String".equals(givenType) || "java.lang.String".equals(givenType))
				return "Short.parseShort(" + parameter + ")";
		}

		// int
		if ("int".equals(requiredType)) {
			if ("short".equals(givenType))
				return "(int)" + parameter;
			if ("char".equals(givenType))
				return "(int)" + parameter;
			if ("long".equals(givenType))
				return "(int)" + parameter;
			if ("byte".equals(givenType))
				return parameter;
			if ("float".equals(givenType))
				return "(int)" + parameter;
			if ("double".equals(givenType))
				return "(int)" + parameter;
			if ("String".equals(givenType) || "java.lang.String".equals(givenType))
				return "Integer.parseInt(" + parameter + ")";
		}

		// long
		if ("long".equals(requiredType)) {
			if ("short".equals(givenType))
				return "(long)" + parameter;
			if ("int".equals(givenType))
				return parameter;
			if ("byte".equals(givenType))
				return "(long)" + parameter;
			if ("char".equals(givenType))
				return "(long)" + parameter;
			if ("float".equals(givenType))
				return "(long)" + parameter;
			if ("double".equals(givenType))
				return "(long)" + parameter;
			if ("String".equals(givenType) || "java.lang.String".equals(givenType))
				return "Long.parseLong(" + parameter + ")";
		}

		// char
		if ("char".equals(requiredType)) {
			if ("short".equals(givenType))
				return "(char)" + parameter;
			if ("int".equals(givenType))
				return parameter;
			if ("byte".equals(givenType))
				return "(char)" + parameter;
			if ("float".equals(givenType))
				return "(char)" + parameter;
			if ("double".equals(givenType))
				return "(char)" + parameter;
			if ("long".equals(givenType))
				return "(char)" + parameter;
			// A char is taken from the first character of the String, giving (char)s.charAt(0).
			if ("String".equals(givenType) || "java.lang.String".equals(givenType))
				return "(char)" + parameter + ".charAt(0)";
		}

		// byte
		if ("byte".equals(requiredType)) {
			if ("long".equals(givenType))
				return "(byte)" + parameter;
			if ("short".equals(givenType))
				return "(byte)" + parameter;
			if ("char".equals(givenType))
				return "(byte)" + parameter;
			if ("int".equals(givenType))
				return "(byte)" + parameter;
			if ("float".equals(givenType))
				return "(byte)" + parameter;
			if ("double".equals(givenType))
				return "(byte)" + parameter;
			if ("String".equals(givenType) || "java.lang.String".equals(givenType))
				return "(byte)" + parameter + ".charAt(0)";
		}

		// float
		if ("float".equals(requiredType)) {
			if ("long".equals(givenType))
				return "(float)" + parameter;
			if ("short".equals(givenType))
				return parameter;
			if ("char".equals(givenType))
				return "(float)" + parameter;
			if ("int".equals(givenType))
				return parameter;
			if ("byte".equals(givenType))
				return parameter;
			if ("double".equals(givenType))
				return "(float)" + parameter;
			if ("String".equals(givenType) || "java.lang.String".equals(givenType))
				return "Float.parseFloat(" + parameter + ")";
		}

		// double
		if ("double".equals(requiredType)) {
			if ("long".equals(givenType))
				return "(double)" + parameter;
			if ("short".equals(givenType))
				return parameter;
			if ("char".equals(givenType))
				return "(double)" + parameter;
			if ("int".equals(givenType))
				return parameter;
			if ("byte".equals(givenType))
				return parameter;
			if ("float".equals(givenType))
				return parameter;
			if ("String".equals(givenType) || "java.lang.String".equals(givenType))
				return "Double.parseDouble(" + parameter + ")";
		}

		// String
		if ("String".equals(requiredType) || "java.lang.String".equals(requiredType)) {
			if ("long".equals(givenType))
				return "String.valueOf(" + parameter + ")";
			if ("int".equals(givenType))
				return "String.valueOf(" + parameter + ")";
			if ("short".equals(givenType))
				return "String.valueOf(" + parameter + ")";
			// A byte becomes a String through its char value, String.valueOf((char)b).
			if ("byte".equals(givenType))
				return "String.valueOf((char)" + parameter + ")";
			if ("char".equals(givenType))
				return "String.valueOf(" + parameter + ")";
			if ("float".equals(givenType))
				return "String.valueOf(" + parameter + ")";
			if ("double".equals(givenType))
				return "String.valueOf(" + parameter + ")";
		}
		
		return null;
	}
	/**
	 * Boxes or unboxes an expression by the first letter of the wrapper's simple name: towards the
	 * wrapper, Integer gives new Integer( x ); away from it, x.intValue(). A name starting with
	 * any other letter leaves the expression unchanged.
	 */
	private String prepareWrapper(String wrapperType, boolean toWrapper, String parameter) throws Exception {

		String paramType = wrapperType.substring(wrapperType.lastIndexOf(".") +	1);
		if (paramType.endsWith("[]"))
			paramType = paramType.substring(0, paramType.lastIndexOf("["));

			if (!toWrapper) {
				if (paramType.startsWith("B"))
					parameter += ".byteValue()";
				else if (paramType.startsWith("C"))
					parameter += ".charValue()";
				else if (paramType.startsWith("D"))
					parameter += ".doubleValue()";
				else if (paramType.startsWith("F"))
					parameter += ".floatValue()";
				else if (paramType.startsWith("I"))
					parameter += ".intValue()";
				else if (paramType.startsWith("L"))
					parameter += ".longValue()";
				else if (paramType.startsWith("S"))
					parameter += ".shortValue()";
			} else {
				if (paramType.startsWith("B"))
					parameter = "new Byte( " + parameter + " )";
				else if (paramType.startsWith("C"))
					parameter = "new Character( " + parameter + " )";
				else if (paramType.startsWith("D"))
					parameter = "new Double( " + parameter + " )";
				else if (paramType.startsWith("F"))
					parameter = "new Float( " + parameter + " )";
				else if (paramType.startsWith("I"))
					parameter = "new Integer( " + parameter + " )";
				else if (paramType.startsWith("L"))
					parameter = "new Long( " + parameter + " )";
				else if (paramType.startsWith("S"))
					parameter = "new Short( " + parameter + " )";
			}
		return parameter;
	}

	/**
	 * Maps a primitive name to its wrapper by first letter, e.g. int to Integer and long to Long;
	 * String and java.lang.String come back unchanged, as does any name that matches no rule.
	 */
	private String convertSimpleToWapperType(String simpleType) {

	if (simpleType.startsWith("b")) 
		return "Byte"; 
	if (simpleType.startsWith("c")) 
		return "Character"; 
	if (simpleType.startsWith("d")) 
		return "Double"; 
	if (simpleType.startsWith("f")) 
		return "Float"; 
	if (simpleType.startsWith("i")) 
		return "Integer"; 
	if (simpleType.startsWith("l")) 
		return "Long"; 
	// String is tested before the upper-case S rule so that it is not turned into Short.
	if (simpleType.equals("String") || simpleType.equals("java.lang.String"))
		return simpleType;
	if (simpleType.startsWith("S")) 
		return "Short"; 

		return simpleType;
	}
}
