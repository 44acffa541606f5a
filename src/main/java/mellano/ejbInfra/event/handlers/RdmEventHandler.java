package mellano.ejbInfra.event.handlers;

import mellano.ejbInfra.event.EventHandler;

import java.lang.reflect.Method;

/**
 * A concrete event handler for RDM systems.
 * 
 * Handles the flushing of the RDM cache.
 * 
 * @see mellano.ejbInfra.event.EventHandler
 */
public class RdmEventHandler implements EventHandler {
	/**
	 * Perfoms the RDM caching flush functionality.
	 * 
	 * @see mellano.ejbInfra.event.EventHandler#handleEvent(Object)
	 */
	public String handleEvent(Object event) throws Exception {
		String[] args;
		try {
			// Any event that is not a String[] is rejected with IllegalArgumentException instead
			// of surfacing as a ClassCastException.
			args = (String[]) event;
		} catch (ClassCastException cce) {
			throw new IllegalArgumentException("Only handleEvent( String[] event ) is supported at this time.");
		}
		return handleEvent0(args);
	}
	/**
	 * Perfoms the RDM caching flush functionality.
	 * 
	 * @param args
	 *            event list
	 * 
	 * @return null
	 */
	
	private String handleEvent0(String[] args) throws Exception {
		String factoryClassName = null;
		int i;
		
		// See if there are other arguments.
		for (i = 0; i < args.length; i++) {
			// The flag is matched case-insensitively and the next element is taken as the class
			// name; if the flag appears twice, the last one wins.
			if ("-factoryClassName".equalsIgnoreCase(args[i])) {
				i++;
				factoryClassName = 
					getFactoryClassName(args[i]);
			}
		}
		// The factory class name is mandatory; there is no default for RDM.
		if (factoryClassName == null) {
			throw new IllegalArgumentException("factoryClassName identifier is not specified");
		}
		// The class is resolved through the thread's context class loader, so this handler has no
		// compile-time dependency on the factory.
		Class factoryClass = Thread.currentThread().getContextClassLoader().loadClass(factoryClassName);
		Method getInstanceMethod = factoryClass.getMethod("getInstance");
		Object fac = getInstanceMethod.invoke(null);
		// The factory's runtime class must expose a public field refCache, and that object must
		// have a public no-argument emptyCache method.
		Object cache = fac.getClass().getField("refCache").get(fac);
		Method emptyCacheMethod = cache.getClass().getMethod("emptyCache");		
		emptyCacheMethod.invoke(cache);
		return null;
	}
	/**
	 * set full qualified factory name
	 * 
	 * @param factoryClassName
	 *            fully qualified class name
	 * @return fully qualified class name of the factory impl class
	 */
	private String getFactoryClassName(String factoryClassName) {
		return factoryClassName;
	}
}
