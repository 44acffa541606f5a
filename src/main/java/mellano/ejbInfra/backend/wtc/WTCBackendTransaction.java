package mellano.ejbInfra.backend.wtc;

import mellano.ejbInfra.backend.rpc.BackendTransaction;

public class WTCBackendTransaction implements BackendTransaction{
	/*
	 * This class is used as a marker to say that a transaction is going on. 
	 */
}
