package mellano.ejbInfra.cache;

import java.util.Properties;

public interface CacheFinder {
	
	/**
	 * returns cache implementing the ObjectCache interface.
	 */
	public ObjectCache getCache();
	
	/**
	 * This method is used to initialize the implemntation class
	 * both local and remote
	 * 
	 * @param prop
	 */
	public void initialize(Properties prop);
}
