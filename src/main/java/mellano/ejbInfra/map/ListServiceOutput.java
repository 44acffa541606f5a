package mellano.ejbInfra.map;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.util.Log;

/**
 *  List of  SereviceOutput
 */

public class ListServiceOutput extends ServiceOutputResource{

  private static ListServiceOutputPool ms_pool = null;
  private ChunkSequence chunks = null;

  public static ListServiceOutput getInstance(Object primaryKey) {
      ListServiceOutput service = null;
      if (ms_pool  == null) {
        ms_pool = new ListServiceOutputPool();
      }
      try{
        service = (ListServiceOutput)ms_pool.getIndividualResource();
        service.primaryKey = ((CloneablePK)primaryKey).clone();
      }
      catch(Exception e){
       Log.log(null,"ejbInfra_FAILED_OBTAIN_RESOURCE",null,null,e);
      }
      return service;
   }
  
  ListServiceOutput(){
     chunks = new ChunkSequence();
  }

  public void release(){
    chunks.clear();
    this.status = STATUS_OK;
    ms_pool.releaseResource(this);
  }	    
  
 /**
  * Notification that the chunk 'value' of the list was loaded.
  */

  public void valueLoaded(Sublist value,boolean hasMoreResults, String sortedField, int totalCount) {
      
    this.chunks.setSublist(value,hasMoreResults,sortedField,totalCount);    
  }

  /**
   * Concat the addIn object to the current list.
   * This function will take care of the intersection points of
   * the 2 lists, joining or replacing sections of the list when needed.
   */
  public void joinAll(ServiceOutputResource src)
  {
    ListServiceOutput add = null;       
    add = (ListServiceOutput)src;
    this.chunks.concat(add.getChunkSequence());
   
 }
 
 private ChunkSequence getChunkSequence(){
   return this.chunks;
 }
 /** Clears the chunks, and sets the object status to 'newStatus' using the assigned error constants of the class (STATUS_INVALID = 1) */
 
 public void invalidate(int newStatus) {
         this.status = newStatus;           
         this.chunks.clear();
 }



 
  public Object getSubList(ChunkDefinition in){
    return this.chunks.getSubList(in);    
  }

}
