/*
 * Runs an event in-process: resolves the handler class by name, checks its type, creates a fresh
 * instance per call and returns its string result.
 */
package mellano.ejbInfra.event;

public class EventDispatcherImpl implements EventDispatcher {

    public String dispatchEvent (String handlerClassName, Object event) throws Exception {

            // Loaded without static initialisation through the context class loader; an unknown
            // name throws ClassNotFoundException to the caller.
            Class handlerClass = Class.forName (handlerClassName, false, Thread.currentThread ().getContextClassLoader ());
            if (!EventHandler.class.isAssignableFrom (handlerClass)) {
                throw new IllegalArgumentException ("Class " + handlerClassName + " does not implement " + EventHandler.class.getName ());
            }
            EventHandler handler = (EventHandler)handlerClass.newInstance ();
            return  (handler.handleEvent (event));
    } //end dispatchEvent 

} //end class EventDispatcherImpl
