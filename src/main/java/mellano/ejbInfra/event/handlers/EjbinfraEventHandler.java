package mellano.ejbInfra.event.handlers;

import mellano.ejbInfra.cache.ObjectCache;
import mellano.ejbInfra.event.EventHandler;
import mellano.ejbInfra.internal.ContainerContext;

/**
 * A concrete event handler for EjbInfra.
 * 
 */
public class EjbinfraEventHandler implements EventHandler {
	/**
	 * Perfoms the ejbInfra caching flush functionality.
	 * 
	 * @see mellano.ejbInfra.event.EventHandler#handleEvent(Object)
	 */
	public String handleEvent(Object event) throws Exception {
		String[] args;
		try {
			args = (String[]) event;
		} catch (ClassCastException cce) {
			throw new IllegalArgumentException("Only handleEvent( String[] event ) is supported at this time.");
		}
		return handleEvent0(args);
	}
	/**
	 * Perfoms the ejbInfra caching flush functionality.
	 * 
	 * @param args
	 *            event list
	 * 
	 * @return null
	 */
	private String handleEvent0(String[] args) throws Exception {
		ObjectCache objectCache = ContainerContext.getInstance().getObjectCache();
		objectCache.invalidate();
		return null;
	}
	/**
	 * Returns the given cache factory class name unchanged.
	 * 
	 * @param factoryCacheClassName
	 *            fully qualified class name
	 * @return fully qualified class name of the cache impl class
	 */
	private String getCacheFactoryClassName(String factoryCacheClassName) {
		return factoryCacheClassName;
	}
}
