package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.BackendTransaction;

import bea.jolt.JoltTransaction;

/**
 * The transactions available for the JOLT business logic.
 * JoltBackendTransaction us used to work against Tuxedo/Jolt backend services.
 * The transaction is created by the Jolt Backend connection.
 */
 
public class JoltBackendTransaction implements BackendTransaction
{
	private JoltTransaction	joltTransaction = null;
	
	/**
	 * Create Jolt transaction using the jolt connection.<br>
	 * Note that this constructor is only available for internal use.
	 * @param con Jolt connection.
	 * @throws TransactionException Failed to create jolt transaction.
	 */
	public JoltBackendTransaction(JoltBackendConnection con)
	{
		joltTransaction = new JoltTransaction(0, con.getJoltSession());
	}

    /** 
	 * Get the internal object of the JOLT transaction.
	 * Continue settings with the JOLT transaction as explained in the 
	 * <code>JoltTransaction</code>.
	 * 
	 * @return The JoltTransaction
	*/                                                                              
	public JoltTransaction getJoltTransaction()
	{
		return joltTransaction;
	}
}
