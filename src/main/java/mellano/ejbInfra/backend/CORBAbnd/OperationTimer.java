package mellano.ejbInfra.backend.CORBAbnd;

/**
 * Interface for a timer that measures CORBA operations.<br>
 *
 */
public interface OperationTimer {

	/**
	 * Start timing a CORBA operation
	 */
	void startOperationTimer();

	/**
	 * Cancel the timing of the last operation (if any)
	 */
	void cancelOperationTimer();

	/**
	 * Set the timeout listener
	 */
	void setTimeoutListener(TimeoutListener timeoutListener);

	/**
	 * Set timeout for operation timer in milliseconds
	 */
	void setOperationTimeout(int operationTimeout);

	
}
