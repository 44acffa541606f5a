/*
 * Stand-in for WebLogic Server's weblogic.wtc.jatmi.Ferror (WebLogic Tuxedo Connector),
 * which no registry serves: the checked error of an FML32 buffer operation.
 */
package weblogic.wtc.jatmi;

public class Ferror extends Exception {
	/** the field occurrence asked for is not in the buffer */
	public static final int FNOTPRES = 4;

	private int ferror;

	public Ferror(int ferror, String message) {
		super(message);
		this.ferror = ferror;
	}

	public int getFerror() {
		return ferror;
	}
}
