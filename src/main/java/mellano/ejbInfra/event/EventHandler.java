/*
 * Each implementation consumes one event object and returns a string result.
 */
package mellano.ejbInfra.event;

public interface EventHandler {
    public String handleEvent (Object event) throws Exception;
}
