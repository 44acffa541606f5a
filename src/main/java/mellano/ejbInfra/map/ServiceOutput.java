package mellano.ejbInfra.map;

import mellano.ejbInfra.util.Log;
import mellano.enjutil.general.EntrySyncHashtable;

import java.util.Enumeration;
import java.util.Vector;

/**
 *	Entity bean fields.
 *
 */

public class ServiceOutput extends ServiceOutputResource{

    /**
     * Shared by all instances and created on the first getInstance.
     */
    private static ServiceOutputPool ms_pool = null;
    /**
     * Marks a field loaded with null, so the field still shows in getLoadedFields and getFields
     * while getValue returns null.
     */
    private static final Object NULL_OBJECT = new Object();
  
    // Fields values loaded from the database.
    private EntrySyncHashtable loaded = null;

    // Fields values updated when processing event.
    private EntrySyncHashtable updated = null;

	  /**
	   * Takes a pooled instance and gives it a clone of the key rather than the caller's key
	   * object. The key must be a CloneablePK. Any failure is logged, not thrown, and null may be
	   * returned.
	   */
	  public static ServiceOutput getInstance(Object primaryKey) {
      ServiceOutput service = null;
      if (ms_pool  == null) {
        ms_pool = new ServiceOutputPool();
      }
      try{
        service = (ServiceOutput)
          ms_pool.getIndividualResource();
        service.primaryKey = ((CloneablePK)primaryKey).clone();
      }
      catch(Exception e){
       Log.log(null,"ejbInfra_FAILED_OBTAIN_RESOURCE",null,null,e);
      }
      return service;
	 }

	ServiceOutput(){
      loaded = new EntrySyncHashtable(100);
      updated = new EntrySyncHashtable(100);
	}

     
    /**
     * Empties both tables, resets status to STATUS_OK and returns this object to the pool, so it
     * must not be used afterwards.
     */
    public void release(){
      loaded.clear();
      updated.clear();
      this.status = STATUS_OK;
      ms_pool.releaseResource(this);
     }	    
  
 /**
   * Joins the updated object fields with the addIn object updated
   * object fields.
 */
  public void joinUpdated(ServiceOutput add) {   
   		  
	// An invalid source invalidates and empties this object, so nothing is copied.
	if (add.isInvalid() ) {    
		invalidate(add.getStatus());    
	}	

  // Nothing is copied if this object was already invalid.
  if (!this.isInvalid() ){
    String field = null;
    Enumeration update = add.getUpdatedFields();

    while (update.hasMoreElements()) { 
      field = (String)update.nextElement();
      valueUpdated(field,add.getValue(field));
    }
  }
}
 /**
   * Joins all object fields with the addIn object fields.
   * first all updated fields are added and then all the loaded.
   *
 */
  public void joinAll(ServiceOutputResource src) {   
    ServiceOutput add = null;     

    Log.TRACE(null,"joinAll - the src class is : "+src.getClass().getName(),getClass().getName());
	// src must be a ServiceOutput, otherwise a ClassCastException is thrown.
	add = (ServiceOutput) src;	  
               	  
	if (add.isInvalid() ) {    
		invalidate(add.getStatus());    
	}	

  if (!this.isInvalid() ){
    String field = null;
    Enumeration update = add.getUpdatedFields();

    while (update.hasMoreElements()) { 
      field = (String)update.nextElement();
      valueUpdated(field,add.getValue(field));
    }

    Enumeration loaded = add.getLoadedFields();   
    while (loaded.hasMoreElements()) {        
      field = (String)loaded.nextElement();
      Object val = add.getValue(field);
      Object currentVal = getValue(field);
      // For chunked fields the current sequence is merged into the incoming one, which is then
      // stored. The incoming object is therefore modified, and its paging metadata ends up taken
      // from the current sequence. A current value that is not a ChunkSequence throws.
      if(val instanceof ChunkSequence && currentVal != null)
      {
          ((ChunkSequence)val).concat((ChunkSequence)currentVal);
          valueLoaded(field,val);
      }
      else
          valueLoaded(field,val);
    }    

  }
}

  /**
   * Notification that entity field 'fieldName' 
   * value was loaded with the value 'value'.
   */

  public void valueLoaded(String fieldName,Object value) {
     if (value == null) {
         loaded.put(fieldName, NULL_OBJECT);
     }
     else {
        loaded.put(fieldName, value);
     }
  }

  /**
   * Notification that entity field 'fieldName' 
   * value was updated with the value 'value'.
   */

  public void valueUpdated(String fieldName,Object value) {
      updated.put(fieldName,value);
  }

  /** Resets the loaded and updated fields, and sets the object status to 'newStatus' using the assigned error constants of the class (STATUS_INVALID = 1) */
 
 public void invalidate(int newStatus) {
         this.status = newStatus;    
         loaded.clear();
       updated.clear();        
 }


 public Object getPrimaryKey() {
    return primaryKey;
 }

  
  /**
   * Return an enumeration of all members of the object including the updated and loaded members.
   * Updated members are ahead.
   * 
   * @return Enumeration of all fields.
   */
  public Enumeration getFields() {
    // A field that is both updated and loaded appears twice.
    Vector fields = new Vector();
    String field = null;

    Enumeration update = getUpdatedFields();
    while (update.hasMoreElements()) { 
      field = (String)update.nextElement();
      fields.addElement(field);

    }
	Enumeration loaded = getLoadedFields();
	while (loaded.hasMoreElements()) { 
      field = (String)loaded.nextElement();
      fields.addElement(field);
    }

   return fields.elements();
 }

  private Enumeration getLoadedFields() {
     return loaded.keys();
  }


  public Enumeration getUpdatedFields() {
    return updated.keys();
 }

  public Object getValue(String field) {
    Object value = null;
    // An updated value hides a loaded one; a null in updated falls through to loaded.
    if ((value = updated.get(field)) != null) {
      return value;
    }
    else if ((value = loaded.get(field)) != null) {
      if (value == NULL_OBJECT) {
        return null;
      }
      else {
        return value;
      }
    }
    return value;
  }

  /**
   * Status is not reset, so an object that is already invalid stays empty.
   */
  public void overrideAll(ServiceOutputResource src){
    this.loaded.clear();
    this.updated.clear();
    this.joinAll(src);
  }

  public String toString() {
        // Lists loaded fields only; updated values are not shown.
        String txt = "SO pk:"+primaryKey;
	    Object key = null;
	    Enumeration keys = loaded.keys();

        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            txt = txt+"\n\t"+key+":"+this.loaded.get(key);
        }

        return txt;
    }

}
