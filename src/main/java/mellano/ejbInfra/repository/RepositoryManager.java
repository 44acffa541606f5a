package mellano.ejbInfra.repository;

import mellano.ejbInfra.util.Log;

import javax.naming.Context;

/**
 * This repository manger acts as a single point of entry to the repository.
 * Based on Java system property "mellano.repository.factory" it chooses the relevant repository factory.
 **/

public class RepositoryManager
{
	protected static final String PROP_REPOSITORY_FACTORY = "mellano.repository.factory";
	protected static final Class DEF_REPOSITORY_FACTORY = RepositoryFactoryEJB.class;
	
	/**
	 * Repository JNDI path
	 */
	public static final String[] JNDI_PATH = RepositoryFactoryEJB.JNDI_PATH;

	/**
	 * The repository factory in use
	 */
	protected static RepositoryFactory repositoryFactory = null;

    /**
     * Runs once when the class loads; any failure is only logged, leaving repositoryFactory null.
     */
    static
    {
        try
        {
            String clsName = System.getProperty(PROP_REPOSITORY_FACTORY);
            Class cls = null;
            if(clsName != null)
            {
                try
                {
                    // Any Throwable while loading, including linkage errors, falls back to the
                    // default factory.
                    cls = Class.forName(clsName);
                }
                catch(Throwable e)
                {
                    Log.ERROR(null, "Warning! Cannot instantiate repository factory. Cannot load " +
						clsName + ". Using default factory.", e);
                }
            }
            if(cls == null)
            {
                cls = DEF_REPOSITORY_FACTORY;
            }
            // The class needs a public no-argument constructor and must implement
            // RepositoryFactory; otherwise the catch below logs it and no factory is set.
            repositoryFactory = (RepositoryFactory) cls.newInstance();
        }
        catch(Throwable e)
        {
            Log.ERROR(null, "Warning! Cannot instantiate repository factory.", e);
        }
    }

    /**
	 * Sets the JNDI Registry Service URL for the repository. Has no effect.
	 * @param registryURL The registry URL
	 */
	public static void setRegistryURL(String registryURL) throws Exception
    {
	}

	/**
	 * Sets the JNDI context for the repository.
     * Use it carefully - the entries already opened can still remain in their old context.
	 * @param context The Context
	 */
	public static void setContext(Context context) throws Exception
    {
        // Other factory types ignore the context.
        if(repositoryFactory instanceof RepositoryFactoryEJB)
        {
            ((RepositoryFactoryEJB)repositoryFactory).setContext(context);
        }
	}
	
	/**
	 * Obtains the repository from the repository factory.
	 * @return Repository The repository
	 * @throws Exception(s)
	 */
	public static Repository getRepository() throws Exception
	{
		// Throws NullPointerException if the static initializer could not create a factory.
		return repositoryFactory.getRepository();
	}
}
