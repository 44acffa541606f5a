/*
 * Carries an event toward the named handler class and returns a string result.
 */
package mellano.ejbInfra.event;

public interface EventTransport {
    public String sendEvent (String handlerClassName, Object event) throws Exception;
}
