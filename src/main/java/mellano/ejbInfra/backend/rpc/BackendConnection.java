package mellano.ejbInfra.backend.rpc;

import java.util.Properties;

public interface BackendConnection {

    /** open the connection, according to the specified parameters */
    public void open(Properties params) throws Exception;

    /** close the connection, along with any open procedures, transactions, etc. */
    public void close() throws Exception;

    /** is-closed : should not fail */
    public boolean isClosed() throws Exception;

    /** create a procedure at the BackendConnection's SPE */
    public BackendProcedure createProcedure(Class procClass) throws Exception;

    /** get a new transaction to be used in preimitive services */
    public BackendTransaction getTransaction() throws Exception;

    /** commit a non-atomic transaction at the backend SPE */
    public void commitTransaction() throws Exception;

    /** rollback a non-atomic transaction at the backedn SPE */
    public void rollbackTransaction() throws Exception;

    /** test the backend connection , taking care of disconnecting */
    public boolean test(String statement) throws Exception;
}
