/*
 * Command-line generator that reads an XML project description and produces Jolt data-layer
 * classes, service classes, or both. Arguments become a Hashtable of flag to value, getOptions
 * loads the project, an optional single dl definition and the generation mode into instance
 * fields, and run() dispatches from those fields. For service generation, each service group's
 * project and group settings are rendered into an argument string, tokenized and passed back
 * through parseArgs, so the service creators receive the same option-table format as the command
 * line. The setters let a caller fill the fields directly and then call run() with no arguments.
 */
package mellano.ejbInfra.dl.gen;

import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.GeneralElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.ServiceGeneratorElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;
import mellano.ejbInfra.dl.mapper.XMLHandler;
import mellano.ejbInfra.jolt.gen.JoltDlCreator;
import mellano.ejbInfra.jolt.gen.JoltServiceCreator;
import mellano.ejbInfra.util.Option;
import mellano.ejbInfra.util.Usage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MapperGenerator
{	
	
	/**
	 * Interface name that parseImplements adds to every -implements list it builds, unless the
	 * list already contains it.
	 */
	private static final String SERVICE_BASE = "mellano.ejbInfra.backend.rpc.BackendService";
	/**
	 * The Usage object is thrown as an exception by getOptions and parseArgs; main prints its
	 * message and exits with status 1.
	 */
	public final static Usage usage = new Usage("Amdocsres EJBInfra Jolt services creator.\nUsage: java "+MapperGenerator.class.getName()+" [-options]\n\n" + "where options include:");
	// options
	public final static Option HELP = new Option(usage,
			"-help", "-h", "-h -help", "Print this help message");
	public final static Option XML_FILE = new Option(usage,
			"-xml", "-xmlFile", "-xml -xmlFile <projectFile>", "xml project file");
	public final static Option GENERATOIN_OPTION = new Option(usage,
			"-gOption", "-generateOption", "-gOption -generateOption <[dl,service,both]>", "generate option");
	public final static Option DL_FILE = new Option(usage,
			"-dl", "-dlClass", "-dls -dlClasses <dlfile>", "xml dl file");

	// members
	private ProjectElement project = null;
	private DlElement dl = null;
	/**
	 * run only acts on "dl", "service" or "both", so any other value generates nothing.
	 */
	private String generatorOption = "dl";
	
	public static void main(String args[])
	{
		try {
			Hashtable options = parseArgs(args);
			MapperGenerator mapperGenerator = new MapperGenerator();
			mapperGenerator.run(options);
		} catch (Usage use) {
			System.out.println(use.getMessage());
			System.exit(1);
		}
		catch (Exception e){
			e.printStackTrace();
			System.exit(-1);
		}
	}
	
	public void setProject(ProjectElement project) {
        this.project = project;
    }

    public void setDl(DlElement dl) {
        this.dl = dl;
    }

    public void setGeneratorOption(String generatorOption) {
        this.generatorOption = generatorOption;
    }

    /**
     * getOptions must run first because it fills project, dl and generatorOption, which run()
     * reads; it throws usage if no project was loaded.
     */
    public void run(Hashtable options) throws Exception{
        getOptions(options);
        run();
    }
	
	public void run() throws Exception
	{
		// With no project, nothing is generated; the output directory and jolt backend checks run
		// before any generation, so a bad project fails without partial output.
		if (project != null) {
			if (project.dlClassesOutputDir == null) throw new Exception("dlclasses output directory is missing.");
			if (project.preferences == null || ! "jolt".equals(project.preferences.backendType) ) throw new Exception("Currently support only jolt backend");
				
			if ("dl".equals(generatorOption) || "both".equals(generatorOption)) {
				JoltDlCreator joltDlCreator;
				// A loaded dl definition restricts generation to that one class; otherwise the
				// whole project is generated.
				if (dl != null) {
				    joltDlCreator = new JoltDlCreator(project);
				    System.out.println("Generating single class: "+dl.name);
					joltDlCreator.generateDlClass(dl);
				} else {
					joltDlCreator = new JoltDlCreator(project);
					joltDlCreator.generateProject();
				}
			} 
			
			// Service generation is skipped silently when the general section, its
			// serviceGenerator or the group list is missing.
			if ( ("service".equals(generatorOption) || "both".equals(generatorOption))&& project.general != null && project.general.serviceGenerator != null && project.general.serviceGenerator.serviceGroups != null) {
				int size = project.general.serviceGenerator.serviceGroups.size();
				for (int i=0; i < size; i++){
					ServiceGroup sGroup = (ServiceGroup)project.general.serviceGenerator.serviceGroups.elementAt(i);
					// Each group gets its own option table, so settings of one group do not carry
					// over to the next.
					Hashtable options = getProjectHashOption(project, sGroup);
					if (project.general.getCustomizedServicesCreator() == null) {
						JoltServiceCreator joltServiceCreator = new JoltServiceCreator(options);
						joltServiceCreator.writeServices();
					}
					else {
						// customized creator: constructed with the options table, then writeServices() is invoked
						Class cl =  Class.forName (project.general.getCustomizedServicesCreator());
						Class[] constructorTypes = new Class[1];
						constructorTypes[0] = Hashtable.class;
						Constructor customizeServiceCreatorConstructor = cl.getConstructor(constructorTypes);
						Object[] constructorArgs = new Object[1];
						constructorArgs[0]=options;
						Object instance = customizeServiceCreatorConstructor.newInstance(constructorArgs);
						Class[] methodTypes = new Class[0];
						Method method=cl.getMethod("writeServices",methodTypes); 
						// An empty argument array matches the no-argument writeServices.
						Object[] methodArgs = new Class[0];
						method.invoke(instance,methodArgs);
					}
				}
			}
		}
	}
	
	/**
	 * Each recognized key is removed from the table after use, so whatever remains afterwards is
	 * reported as invalid.
	 */
	protected void getOptions(Hashtable options) throws Exception {
	    String nextKey = "";
	    // -xml first: -dl is loaded against the project
	    Vector keys = new Vector();
	    for (Enumeration e = options.keys(); e.hasMoreElements();){
	        Object key = e.nextElement();
	        if (XML_FILE.equals(key)) keys.insertElementAt(key, 0); else keys.addElement(key);
	    }
	    for (Enumeration hashTableKeys = keys.elements(); hashTableKeys.hasMoreElements();){
	        nextKey = (String) hashTableKeys.nextElement();
	        if (HELP.equals(nextKey)) {
	            throw usage;
	        } else if (XML_FILE.equals(nextKey)) {
	            XMLHandler xmlHandler = new XMLHandler();
                project = xmlHandler.load((String)options.get(nextKey));
                options.remove(nextKey);
	        } else if (GENERATOIN_OPTION.equals(nextKey)) {
	            generatorOption = (String)options.get(nextKey);
                options.remove(nextKey);
	        } else if (DL_FILE.equals(nextKey)) {
	            XMLHandler xmlHandler = new XMLHandler();
	            dl = xmlHandler.loadDl(project, (String)options.get(nextKey));
                options.remove(nextKey);
	        }
	    }
	    // -xml is required; without it, usage is thrown even if other options were valid.
	    if (project == null) {
	        throw usage;
	    }
        if (options.size() > 0) {
            // Only the first leftover key is printed, even when several are unknown.
            System.out.println("Invalid option: "+options.keys().nextElement()+"\n");
            throw usage;
        }

	}
	
	/**
	 * For example, general text "-JSL host -d out " plus group text "-javaPackage p.q -tx " gives
	 * the table {-JSL: host, -d: out, -javaPackage: p.q, -tx: true}. Splitting on spaces means a
	 * value containing a space becomes separate tokens.
	 */
	protected Hashtable getProjectHashOption(ProjectElement project, ServiceGroup sGroup) throws Exception {
		String arguments = getGeneralOption(project);
		arguments+=getGroupOption(project.general,sGroup); 
		StringTokenizer st = new StringTokenizer(arguments," ");
		String[] args = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			args[i] = st.nextToken();
			i++;
		}
		return parseArgs(args);
	}
	
	protected static Hashtable  parseArgs(String args[]) throws Exception
	{
		// Flags given without a value map to this true object.
		Boolean t = new Boolean(true);
		Hashtable options = new Hashtable(args.length);
		for (int i = 0; i < args.length; ++i)
		{
			// A token that does not start with "-" and is not consumed as the previous flag's
			// value ends parsing with usage.
			if (!args[i].startsWith("-"))
			{
				System.err.println("Invalid option: "+args[i]+" option need to start with \"-\"\n");
				throw usage;
			}
			else if (i + 1 < args.length && !args[i + 1].startsWith("-"))
			{
				options.put(args[i], args[++i]);
			}
			else
			{
				options.put(args[i], t);
			}
		}
		return options;
	}
	
	/**
	 * Connection flags depend on general.on: "jrepository" and "jsl" add their own flags, and any
	 * other value adds only -d. Returns null when the general section or serviceGenerator is
	 * missing.
	 */
	protected String getGeneralOption(ProjectElement project) throws Exception {
		String args = new String();	
		GeneralElement general = project.general;
		if (general != null && general.serviceGenerator != null ) {
			ServiceGeneratorElement generator = general.serviceGenerator;
			if ("jrepository".equals(general.on))
			{
			    args += "-jrepository "+generator.jrepository+" ";
			}
			else if ("jsl".equals(general.on))
			{
				args+="-JSL "+generator.jsl+" ";
				if (generator.userName != null)	args += "-userName "+generator.userName+" ";
				// The userRoll field is emitted under the -userRole flag.
				if (generator.userRoll != null) args += "-userRole "+generator.userRoll+" ";
				if (generator.userPasswd != null) args += "-userPassword "+generator.userPasswd + " ";
				if (generator.appPasswd != null) args += "-appPassword "+generator.appPasswd + " ";
			}
			if (project.dlClassesOutputDir != null) args += "-d "+project.dlClassesOutputDir + " ";
			return args;
		}
		else return null;
	}
	
	/**
	 * Each present setting becomes "-flag value " with a trailing space so the pieces concatenate
	 * cleanly; true boolean settings become flags without a value.
	 */
	protected String getGroupOption(GeneralElement general, ServiceGroup sGroup) throws Exception {
		String args = new String();
		if (sGroup.connection != null) args +="-accessMethod "+sGroup.connection+" ";

		if (sGroup.javaPackage != null) args += "-javaPackage "+sGroup.javaPackage+" ";
		
		String temp;
		temp = parseVector(sGroup.joltPackages);
		if (temp != null) args+="-joltPackages "+temp+" ";
		
		temp = parseVector(sGroup.joltServices);
		if (temp != null) args+="-joltServices "+temp+" ";
		
		temp = parseVector(sGroup.imports);
		if (temp != null) args += "-imports "+temp+" ";
		
		if (sGroup.baseClass != null) args += "-base "+sGroup.baseClass+" ";
		
		temp = parseImplements(sGroup.impl);
		if (temp != null) args += "-implements "+temp+" ";

		if (sGroup.prefix  != null) args += "-prefix "+sGroup.prefix+" ";

		if (sGroup.defaultPool != null) args+="-defaultPool "+sGroup.defaultPool+" ";
		
		if (sGroup.transactionMode) args += "-tx ";
		
		if (sGroup.trace) args += "-trace ";
		
		if (sGroup.verbose) args += "-verbose ";
		
		if (sGroup.ud) args += "-ud ";
		
		if (sGroup.debug) args += "-debug ";
		
		// additionalOptions is appended verbatim and only when a customized creator is configured;
		// no trailing space is added, so it must come last.
		if (general.getCustomizedServicesCreator() != null &&  sGroup.additionalOptions != null) args += sGroup.additionalOptions;

		return args;
	}
	
	/**
	 * Joins the elements with commas, e.g. [a, b, c] gives "a,b,c"; a null or empty vector gives
	 * null, so the caller omits the flag.
	 */
	protected String parseVector(Vector vec) {
		String temp = null;
		if (vec != null) {
			int size = vec.size();
			if (size > 0) 
			    temp = new String();
		    for (int i=0; i < size; i++){
			    String element = (String)vec.elementAt(i);
			    if (i > 0) temp += ",";
			    temp += element;
		    }
			return temp;
		}
		else return temp;
	}
	
	/**
	 * Joins the interfaces with commas and appends SERVICE_BASE unless it is already listed, e.g.
	 * [x.Foo] gives "x.Foo," followed by SERVICE_BASE. An empty vector gives SERVICE_BASE alone,
	 * and null gives null, so no -implements flag is added.
	 */
	protected String parseImplements(Vector impl) {
		String tempInterfaces = null;
		if (impl != null) {
			boolean haseBaseInterface = false;
			int size = impl.size();
			for (int i=0; i < size; i++){
				if (i == 0) {
					if (SERVICE_BASE.equals((String)impl.elementAt(i))) haseBaseInterface = true;
					tempInterfaces = (String)impl.elementAt(i);
				}
				else {
					if (SERVICE_BASE.equals((String)impl.elementAt(i))) haseBaseInterface = true;
					tempInterfaces += ",";
					tempInterfaces += (String)impl.elementAt(i);
				}
			}
			if (tempInterfaces==null) tempInterfaces = SERVICE_BASE;
			else if (!haseBaseInterface) {
				tempInterfaces+=","+SERVICE_BASE;
			}
			return tempInterfaces;
		}
		else return null;
	}
}
