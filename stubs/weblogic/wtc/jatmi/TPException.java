/*
 * Stand-in for WebLogic Server's weblogic.wtc.jatmi.TPException (WebLogic Tuxedo Connector),
 * which no registry serves: the checked error of an ATMI call such as tpcall.
 */
package weblogic.wtc.jatmi;

public class TPException extends Exception {
	public TPException(String message) {
		super(message);
	}
}
