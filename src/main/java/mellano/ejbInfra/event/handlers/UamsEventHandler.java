package mellano.ejbInfra.event.handlers;

import mellano.ejbInfra.event.EventHandler;

import java.lang.reflect.Method;

/**
 * A concrete event handler for UAMS systems.
 * 
 * Handles the flushing of the UAMS cache.
 * 
 * @see mellano.ejbInfra.event.EventHandler
 */
public class UamsEventHandler implements EventHandler {
	/**
	 * Perfoms the UAMS caching flush functionality.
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
	 * Perfoms the UAMS caching flush functionality.
	 * 
	 * @param args
	 *            event list
	 * 
	 * @return null, or a message if the manager does not support refreshing
	 */
	private String handleEvent0(
		String[] args) throws Exception 
		{
		// UamsSystem is loaded by name so this handler does not need it at compile time.
		Class uamsSystem = Thread.currentThread().getContextClassLoader().loadClass("mellano.uams.UamsSystem");
		Method getUamsManagerMethod = uamsSystem.getMethod("getUamsManager");
		Object uamsManager = getUamsManagerMethod.invoke(null);		
		// Any failure, whether refresh is missing or refresh itself throws, becomes the returned
		// message instead of an exception. Null means the refresh succeeded.
		try {
			Method refreshMethod = uamsManager.getClass().getMethod("refresh");
			refreshMethod.invoke(uamsManager);
		} catch (Exception e) {
			return "This Manager dose not support cache handling";
		}

		return null;
	}

	/**
	 * set full qualified manager name
	 * 
	 * @param uamsManagerClassName
	 *            fully qualified class name
	 * @return fully qualified class name of the manager impl class
	 */
	private String getUamsManagerClassName(String uamsManagerClassName) {
		return uamsManagerClassName;
	}
}
