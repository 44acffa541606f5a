/*
 * Exception type for operation timeouts that catch clauses can tell apart; each constructor only
 * forwards its message and cause to EJBInfraRuntimeException.
 */
package mellano.ejbInfra.backend.CORBAbnd;

import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;

public class OperationTimeoutException extends EJBInfraRuntimeException {

	public OperationTimeoutException() {
	}

	public OperationTimeoutException(String s) {
		super(s);
	}

	public OperationTimeoutException(String msg, Throwable e) {
		super(msg, e);
	}

	public OperationTimeoutException(Throwable e) {
		super(e);
	}
	
}
