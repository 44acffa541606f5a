package mellano.ejbInfra.backend.CORBAbnd;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.util.Log;

import org.omg.CORBA.ORB;
import org.omg.CosTransactions.Current;

/**
 * General CORBA backend connection.<br>
 *
 */
public abstract class CORBABackendConnection implements BackendConnection,TimeoutListener {

	/** Operation timed out error */
	public static final int ERR_OPERATION_TIMEOUT = 1;

	/**
	 * Holds the single transaction shared by all calls until commit or rollback clears it.
	 */
	private CORBABackendTransaction tx = null;

	/** Operation timer */
	protected OperationTimer operationTimer;
	/** Code of last error */
	protected int lastError = 0;
	
	/**
	 * Get seperate ORB
	 * @return ORB to be used by connection
	 */
	public abstract ORB getORB();

	/**
	 * Standard method to get interface by name
	 * @param interfaceName Interface name
	 * @return Interface
	 */
	public abstract org.omg.CORBA.Object getInterface(String interfaceName);

	/**
	 * Resolve current transaction
	 * @return Current CORBA transaction
	 */
	public Current resolveCurrentTransaction() {
		// Returns null by default, so transactions carry no CORBA Current and commit or rollback
		// only clear the held transaction. Subclasses override this to join a real CORBA
		// transaction.
		return null;
	}

	public BackendTransaction getTransaction() throws Exception {
		// Created lazily. Repeated calls return the same transaction, begun once, until it is
		// committed or rolled back.
		if (tx == null) {
			tx = new CORBABackendTransaction();

			tx.curr = resolveCurrentTransaction();
			if (tx.curr != null)
				tx.curr.begin();
		}
		if (tx.curr != null)
			Log.TRACE(null, "tx.curr.get_transaction_name() is " + tx.curr.get_transaction_name(), this.getClass().getName());
		return tx;
	}

	public void commitTransaction() throws Exception {
		Log.TRACE(null, "Enter  commitTransaction", this.getClass().getName());
		if (tx != null && tx.curr != null)
			Log.TRACE(null, "tx.curr.get_transaction_name() is " + tx.curr.get_transaction_name(), this.getClass().getName());

		if (tx != null) {
			try {
				if (tx.curr != null)
					tx.curr.commit(false);
			} finally {
				// Cleared in finally, so a failed commit still lets the next getTransaction start
				// a fresh transaction.
				tx = null;
			}
		}
	}

	public void rollbackTransaction() throws Exception {
		Log.TRACE(null, "Enter  rollbackTransaction", this.getClass().getName());
		if (tx != null && tx.curr != null)
			Log.TRACE(null, "tx.curr.get_transaction_name() is " + tx.curr.get_transaction_name(), this.getClass().getName());

		if (tx != null) {
			try {
				if (tx.curr != null)
					tx.curr.rollback();
			} finally {
				tx = null;
			}
		}
	}

	/**
	 * Start timing a CORBA operation
	 */
	public void startOperationTimer() {
		if (operationTimer != null)
			operationTimer.startOperationTimer();
	}

	/**
	 * Cancel the timing of the last operation (if any)
	 */
	public void cancelOperationTimer() {
		if (operationTimer != null)
			operationTimer.cancelOperationTimer();
	}

	/**
	 * Get code of last error.
	 * @return last error.
	 */
	public int getLastError() {
		return lastError;
	}

	/**
	 * Set last error
	 */
	public void setLastError(int lastError) {
		this.lastError = lastError;
	}
	
	/**
	 * Timeout handler
	 */
	public void onTimeout() {
		Log.LOG(null, "CORBA operation timed out - initiating hard shutdown.");
		// Set before close so that a procedure blocked in invoke sees ERR_OPERATION_TIMEOUT when
		// its RuntimeException arrives, and reports a timeout.
		lastError = ERR_OPERATION_TIMEOUT;
		try {
			close();
		} catch (Throwable t) {
			Log.ERROR(null, "Error closing CORBA backend connection on timeout.", t);
		}
	}

}
