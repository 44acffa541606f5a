package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

/**
 * ServiceGeneratorElement -
 *	It describes the Configuration for the Service Generator.
 */
public class ServiceGeneratorElement
	{
	public String dir= null;
	public String jrepository = null;
	public String jsl = null;
	public String appPasswd = null;
	public String userPasswd = null;
	public String userName = null;
	public String userRoll = null;
	public Vector serviceGroups = new Vector();
	}// End of class
