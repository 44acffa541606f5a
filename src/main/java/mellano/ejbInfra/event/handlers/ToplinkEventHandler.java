package mellano.ejbInfra.event.handlers;

import mellano.ejbInfra.event.EventHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * A concrete event handler for TopLink powered ejbInfra, which provided via
 * the DLInfra pattern.
 * 
 */
public class ToplinkEventHandler implements EventHandler {
	/**
	 * Perfoms the ToPLink caching flush functionality and reinit the
	 * connections for the cache servers
	 * 
	 * @see mellano.ejbInfra.event.EventHandler#handleEvent(Object)
	 */
	public String handleEvent(Object event) throws Exception {
		// Any event that is not a String[] is rejected with IllegalArgumentException instead of
		// surfacing as a ClassCastException.
		String[] args;
		try {
			args = (String[]) event;
		} catch (ClassCastException cce) {
			throw new IllegalArgumentException("Only handleEvent( String[] event ) is supported at this time.");
		}
		return handleEvent0(args);
	}
	/**
	 * Perfoms the ToplInk caching flush functionality.
	 * 
	 * @param args
	 *            event list
	 * 
	 * @return null
	 */
	private String handleEvent0(String[] args) throws Exception {
		Method endMethod;
		boolean cacheOnly = false;
		boolean doValidation = false;
		int i;
		// This factory is used unless -dlContextFactoryName overrides it.
		String topLinkDlContextFactoryName = "com.mellano.persistence.dlinfra.DLContextFactory";
		Vector servers = new Vector();
		// See if there are other arguments.
		for (i = 0; i < args.length; i++) {
			// Flags are case-insensitive and may come in any order.
			if ("-cacheOnly".equalsIgnoreCase(args[i])) {
				cacheOnly = true;
			} else if ("-doValidation".equalsIgnoreCase(args[i])) {
				doValidation = true;
			} else if ("-servers".equalsIgnoreCase(args[i])) {
				i++;
				// Names run from here up to the next argument starting with "-". For example,
				// {"-servers","a","b","-cacheOnly"} yields servers [a, b] with cacheOnly set.
				getServersNames(servers, args, i);
			} else if ("-dlContextFactoryName".equalsIgnoreCase(args[i])) {
				i++;
				topLinkDlContextFactoryName = getDlContextFactoryName(args[i]);
			}
		}
		Class factoryClass = Thread.currentThread().getContextClassLoader().loadClass(topLinkDlContextFactoryName);
		// Each named server gets its own factory instance through getInstance(String). With no
		// names, the no-argument getInstance() is used.
		if (servers.size() != 0) {
			// need to get the instnce by server name
			int size = servers.size();
			for (i = 0; i < size; i++) {
				Class[] getInstanceMethodTypes = new Class[1];
				// This is the parameter type that selects the getInstance(String) overload.
				getInstanceMethodTypes[0] = Thread.currentThread().getContextClassLoader().loadClass("java.lang.String");
				Method getInstanceMethod = factoryClass.getMethod("getInstance", getInstanceMethodTypes);
				Object[] getInstanceMethodParameters = new Object[1];
				getInstanceMethodParameters[0] = servers.elementAt(i);
				Object fac = getInstanceMethod.invoke(null, getInstanceMethodParameters);
				if (cacheOnly) {
					Class[] flushCacheContentMethodTypes = new Class[1];
					// Boolean.TYPE selects flushCacheContent(boolean), not a method taking a
					// Boolean object.
					flushCacheContentMethodTypes[0] = Boolean.TYPE;
					Method flushCacheContentMethod = fac.getClass().getMethod("flushCacheContent",
							flushCacheContentMethodTypes);
					Object[] flushCacheContentMethodParameters = new Object[1];
					// The -doValidation setting is passed on as the flush argument.
					flushCacheContentMethodParameters[0] = new Boolean(doValidation);
					if (doValidation) {
						boolean clearCacheHasFaild = true;
						while (clearCacheHasFaild) {
							try {
								flushCacheContentMethod.invoke(fac, flushCacheContentMethodParameters);
								clearCacheHasFaild = false;
							} catch (InvocationTargetException e) {
								// A failure thrown inside flushCacheContent arrives wrapped in
								// InvocationTargetException and is passed on to the caller.
								throw e;
							}
						}
					} else {
						flushCacheContentMethod.invoke(fac, flushCacheContentMethodParameters);
					}
				} else {
					// Without -cacheOnly, the server's factory is ended and getInstance is called
					// again for the same name to reinitialise it.
					endMethod = fac.getClass().getMethod("end");
					endMethod.invoke(fac);
					Object[] endMethodParameters = new Object[1];
					endMethodParameters[0] = servers.elementAt(i);
					fac = getInstanceMethod.invoke(null, endMethodParameters);
				}
			}
		} else {
			// no servers given, use the default instance
			Method getInstanceMethod = factoryClass.getMethod("getInstance");
			Object fac = getInstanceMethod.invoke(null);
			if (cacheOnly) {
				Class[] flushCacheContentMethodTypes = new Class[1];
				flushCacheContentMethodTypes[0] = Boolean.TYPE;
				Method flushCacheContentMethod = fac.getClass().getMethod("flushCacheContent",
						flushCacheContentMethodTypes);
				Object[] flushCacheContentMethodParameters = new Object[1];
				flushCacheContentMethodParameters[0] = new Boolean(doValidation);
				if (doValidation) {
					boolean clearCacheHasFaild = true;
					while (clearCacheHasFaild) {
						try {
							flushCacheContentMethod.invoke(fac, flushCacheContentMethodParameters);
							clearCacheHasFaild = false;
						} catch (InvocationTargetException e) {
							throw e;
						}
					}
				} else {
					flushCacheContentMethod.invoke(fac, flushCacheContentMethodParameters);
				}
			} else {
				// Without -cacheOnly, the default factory is ended and then requested again to
				// reinitialise it.
				endMethod = fac.getClass().getMethod("end");
				endMethod.invoke(fac);
				fac = getInstanceMethod.invoke(null);
			}
		}
		return null;
	}
	/**
	 * Save the server names in the vector.
	 * 
	 * @param servers
	 *            vector of servers names
	 * @param args
	 *            event list
	 * @param pos
	 *            servers names start position
	 * 
	 */
	private void getServersNames(Vector servers, String[] args, int pos) {
		int i = pos;
		while (i < args.length) {
			// Stops at the next flag so that the flag is still handled by the caller's loop.
			if (args[i].startsWith("-")) break;
			servers.add(args[i]);
			i++;
		}
	}
	/**
	 * Returns the given factory class name unchanged.
	 * 
	 * @param dlContextFactoryName
	 *            fully qualified class name
	 * @return fully qualified class name
	 */
	private String getDlContextFactoryName(String dlContextFactoryName) {
		return dlContextFactoryName;
	}
}
