/*
 * Stand-in for WebLogic Server's weblogic.wtc.jatmi.TypedBuffer (WebLogic Tuxedo Connector),
 * which no registry serves: the type of every buffer sent to or received from a Tuxedo service.
 */
package weblogic.wtc.jatmi;

public interface TypedBuffer {
}
