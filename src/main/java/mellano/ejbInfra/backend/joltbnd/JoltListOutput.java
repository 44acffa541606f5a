package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.ListResponse;

import java.lang.reflect.Field;

/**
 * This class should be used by the extending class as the output object
 * when using list output.
 */
public abstract class JoltListOutput extends JoltBaseResponse implements ListResponse
{
	/**
	 * This class only keeps the Field handle; it never reads or writes the row count through it.
	 */
	private Field rowCountField = null;
    
    /**
     * JoltListOutout can be constructed from the extending class.
     * @param rowCountField    The field which specifies the number of rows (not using reflection
     *        just setting it here!!!)
     */
    public JoltListOutput(Field rowCountField)
    {
        // Stored as given with no null check; callers of getRowCountField receive exactly this
        // object.
        this.rowCountField = rowCountField;        
    }

    /**
     * Get the field in which the rowCount (number of rows returned in this 'round')
     * should be set
     * @return Field    The field which holds the number of rows returned
     */
    public Field getRowCountField()
    {
        return rowCountField;
    }

    /**
     * This method will called each time the row count was retrieved!
     * The method is part of the ListResponse interface
     *
     * @throws Exception The implementation throws an exception in order to indicate something bad
     *                 happened inside and thus no use to continue processing
     */
    public abstract void rowCountRetrieved() throws Exception;    

   /**
     * Based on the information from another field (e.g. rowCount) the client know if continue
     * processing or stop invoking the BackendProcedure.call. For example, this could be that last call returned no rows.
     * Each implementation must return this value similarly.
     * The method should be implemented in the extending class! 
     * The method is part of the ListResponse interface
     * 
     * @return        <code>TRUE</code>if more results exists
     * <code>FALSE</code> if no more results exists
     */
    public abstract boolean hasMoreResults();

    /**
     * Get the total count as retrieved from the procedure. This could be the total number of the rows that matched the request.
     * The method should be implemented in the extending class.
     * The method is part of the ListResponse interface
     * 
     * @return int    Total count
     */
    public abstract int getTotalCount();
}
