/*
 * Declares two String-returning event callbacks; the second also takes a transport identifier.
 */
package mellano.ejbInfra.event;

public interface EventListener {
    public String onEvent (String handlerClass, Object event) throws Exception;
    public String onEvent (String transportClass, String handlerClass, Object event) throws Exception;
}
