package mellano.ejbInfra.backend.rpc;

public interface ListRequest {

    /** set the column by which we want to sort the result.
     * it is the service's responsibility to handle it using a
     * CHECK-LIST of possible values.
     */
    public void setSortField(String sortField);

    /** set the first row to retrieve and the last row to retrieve. */
    public void setChunk(Object chunk) throws Exception;

    /** translate the ChunkDefinition in it's abstract or it's representation. */
    public Object[] translateChunkDefinition(ChunkDefinition cd);

    /** return the chunk of objects to be passed to the next operation */
    public Object getNextChunk(Object chunk_obj) throws Exception;
}
