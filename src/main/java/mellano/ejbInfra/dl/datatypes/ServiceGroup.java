package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

/**
 * ServiceGroup -
 *	It describes the Configuration of a service group for the Service Generator.
 */
public class ServiceGroup
	{
	public String javaPackage = null;
	public Vector joltPackages = null;
	public Vector joltServices = null;
	public Vector imports = null;
	public String baseClass = null;
	public Vector impl = null;
	public String prefix = null;
	public String connection = null;
	public String defaultPool = null;
	public String additionalOptions = null;
	public boolean transactionMode = false;
	public boolean trace = false;
	public boolean verbose = false;
	public boolean debug = false;
	public boolean ud = false;
	}// End of class
