package mellano.ejbInfra.cache;

import java.util.Properties;

/**
 * this class implements the CacheFinder interface.
 * it is used to get the cache
 * 
 */
public class LocalCacheFactory implements CacheFinder {

	private InMemoryCache inMemoryCache = null;
	
	public LocalCacheFactory() {
		// The cache exists before initialize runs, and its limits stay 0 until then.
		inMemoryCache = new InMemoryCache();
	}
	
	public ObjectCache getCache() {
		return inMemoryCache;	
	}
	
	public void initialize(Properties prop) {
		// The timeout is in seconds and both settings default to 5. A non-numeric value throws
		// NumberFormatException.
		inMemoryCache.setExpirationTimeout(new Integer(
				prop.getProperty("EXPIRATION_TIMEOUT_SECOND","5")).intValue()); // defaults to 5
		inMemoryCache.setMaxEntityInstances(new Integer(
				prop.getProperty("MAX_ENTITY_INSTANCES","5")).intValue());
	}
}
