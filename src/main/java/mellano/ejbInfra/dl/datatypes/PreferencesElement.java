package mellano.ejbInfra.dl.datatypes;

/**
 * PreferencesElement is part of the ProjetcElement -
 *	It describes the Preferences of  the Project in "DL Tree".
 *  All the Attributes belong to Project preferences.
 */
public class PreferencesElement
	{
	/**
	 * backend type Element to hold backend type of the project.
	 */
	public String backendType=null;
	}// End of class
