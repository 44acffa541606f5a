/*
 * Contract for a list result's row count and remaining results.
 */
package mellano.ejbInfra.backend.rpc;

public interface ListResponse {
    public void rowCountRetrieved() throws Exception;
    public boolean hasMoreResults();
    public int getTotalCount();
}
