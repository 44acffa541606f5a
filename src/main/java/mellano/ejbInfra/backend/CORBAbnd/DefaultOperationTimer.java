package mellano.ejbInfra.backend.CORBAbnd;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A default implementation of the operation timer interface.<br>
 * Uses {@link java.util.Timer Timer(s)}.
 *
 */
public class DefaultOperationTimer implements OperationTimer {

	private TimeoutListener timeoutListener;
	private long operationTimeout = 0;

	/** Timer instance */
	private static Timer timer;

	/** Timer task */
	private TimerTask timerTask;

	/**
	 * Start timing a CORBA operation
	 */
	public void startOperationTimer() {
		// A timeout of 0 or less disables timing entirely.
		if (operationTimeout > 0) {
			// Create a shared timer if necessary
			synchronized (DefaultOperationTimer.class) {
				// One daemon Timer is shared by all instances, so it never keeps the JVM alive. It
				// is created under the class lock so that concurrent first calls create only one.
				if (timer == null)
					timer = new Timer(true);
			}

			timerTask = new TimerTask() {
				public void run() {
					// Cleared before notifying, so a later cancel does nothing.
					timerTask = null;
					if (timeoutListener != null)
						timeoutListener.onTimeout();
				}
			};

			timer.schedule(timerTask, operationTimeout);
		}

	}

	/**
	 * Cancel the timing of the last operation (if any)
	 */
	public void cancelOperationTimer() {
		// Read once into a local, because the timer thread may null the field at the same time.
		TimerTask task = timerTask;
		if (task != null)
			task.cancel();
		timerTask = null;
	}

	/**
	 * Set the timeout listener
	 */
	public void setTimeoutListener(TimeoutListener timeoutListener) {
		this.timeoutListener = timeoutListener;
	}

	/**
	 * Set timeout for operation timer in milliseconds
	 */
	public void setOperationTimeout(int operationTimeout) {
		this.operationTimeout = operationTimeout;
	}

}
