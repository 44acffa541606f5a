package mellano.ejbInfra.dl;

/**
 * Provides common functionality for database behavior.
 * This abstract class has static method which allows to set a specific enviroment.
 */
public abstract class DlEnvironment
{
	private static DlEnvironment defaultEnv = null;;

	/**
	 * Get default DL Environment
	 */
	public static DlEnvironment getDefaultEnv( )
	{
		return defaultEnv;
	}

	/**
	 * Set default DL Environment
	 * @param env 
	 */
	public static void setDefaultEnv( DlEnvironment env )
	{
		defaultEnv = env;
	}

	/**
	 * Obtain custom pool name
	 */
	public abstract String getPoolName();
	
}
