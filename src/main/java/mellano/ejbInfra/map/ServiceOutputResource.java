package mellano.ejbInfra.map;

/**
 *  Base class for objects resulting from the backend service response.
 *
 */

public abstract class ServiceOutputResource{

    public static final int STATUS_OK = 0;
    public static final int STATUS_INVALID = 1;
    public static final int STATUS_NO_DATA = 2;
    public static final int STATUS_LOCKED = 3;

    protected  Object primaryKey = null;
    protected  int status = STATUS_OK;
     
    public abstract void release();

    /**
     *  joins a given ServiceOutput to the existing one
     *
     *  @param add the object to be added
     */
    
    public abstract void joinAll(ServiceOutputResource add);


/**
 * Return the primary key of the object, representing to whom the data belongs.
 * 
 * @return Object representing the primary key of the object.
 */
 public Object getPrimaryKey() {		
    return primaryKey;
 }


    
 /**
  * Invalidates the object with the status constant 'newStatus' <br>
  * STATUS_OK = 0<br>
  * STATUS_INVALID = 1 <br>
  * STATUS_NO_DATA = 2<br>
  * STATUS_LOCKED=3<br>
  * @see getStatus
  */
 
  public abstract void invalidate(int newStatus); 
        
  /**
   * Indicates the state of the object.
   * @return the object status as int with STATUS constants <br>
   * STATUS_OK = 0<br>
   * STATUS_INVALID = 1 <br>
   * STATUS_NO_DATA = 2<br>
   * STATUS_LOCKED=3<br>
   */
  
  public int getStatus(){   
    return this.status;
 }
	

  /**
   * Indicates, if the object is flagged as invalid.
   *
   * @return boolean - true, if the object was flagged as invalid.
   * @see getStatus
   */
  
  public boolean isInvalid(){   
     
    if (status != ServiceOutputResource.STATUS_OK){
        return true;
     }
     else {
        return false;
     }
  }

}
