/*
 * Contract for running an event through a handler named by class name.
 */
package mellano.ejbInfra.event;

public interface EventDispatcher {
    public String dispatchEvent (String handlerClassName, Object event) throws Exception;
}
