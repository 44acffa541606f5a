package mellano.ejbInfra.backend.rpc;

public interface BackendProcedure {

    /** execute the procedure, and wait for the reply.
     * use the specified transaction if not null.
     * @param in the in object, can be null if not needed for the request.
     * * @param out  the  result will be returned here, can be null if not needed for the reply
     * */
    public void callWait(BackendTransaction tx, Object in, Object out) throws Exception;

    /** execute the procedure asynchronically.
     * use the specified transaction if not null.
     * @param in the in object, can be null if not needed for the request.
     */
    public void call(BackendTransaction tx, Object in) throws Exception;

    /** wait for the last "open call" to return, and then retuen.
     * @param out the result will be returned in this object
     */
    public void wait(Object out) throws Exception;

    /** close the procedure at the backend SPE */
    public void close() throws Exception;

    /** get the class of the request parameters object */
    public Class getRequestClass();

    /** get the class of the response parameters object */
    public Class getResponseClass();

    /** get the name of the service */
    public String getServiceName();

    /** is this a transactional procedure */
    public boolean isTransactionMode();
}
