/*
 * Wraps a CORBA CosTransactions Current so it can serve as a BackendTransaction.
 */
package mellano.ejbInfra.backend.CORBAbnd;

import mellano.ejbInfra.backend.rpc.BackendTransaction;

import org.omg.CosTransactions.Current;

public class CORBABackendTransaction implements BackendTransaction {
	public Current curr;
}
