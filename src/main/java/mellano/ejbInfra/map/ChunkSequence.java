/*
 * Keeps one list's loaded rows as a Vector of Sublist chunks, each holding an array with its first
 * and last row numbers. New chunks are merged in with concat, which joins any chunk that overlaps
 * or directly touches the incoming one. getSubList then finds the chunk that covers a requested
 * row range. The hasMoreResults, sortedField and totalCount values come from the most recent
 * setSublist or concat and are copied into the caller's ChunkDefinition.
 */
package mellano.ejbInfra.map;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.util.Log;

import java.lang.reflect.Array;
import java.util.Vector;

public class ChunkSequence {
  private Vector list = null;
  private boolean hasMoreResults =false;
  private String sortedField =null;
  private int totalCount = 0;
  
  ChunkSequence(){
    list = new Vector();
  }
  
  /**
   * Appends without checking order or overlap, so only chunks added through concat are merged with
   * their neighbours.
   */
  public void setSublist(Sublist value,boolean hasMore,String sort,int total){
    list.addElement(value);  
    hasMoreResults = hasMore;
    sortedField = sort;
    totalCount = total;   
  }
  
  public void concat(ChunkSequence add)
  {    
      Sublist current=null;
      // Only the first chunk of add is merged, and add must hold at least one chunk or
      // firstElement throws.
      Sublist addSubList = (Sublist)add.list.firstElement();
      if(list.isEmpty()){
        list.addElement(addSubList);
      }
      
      // Both arrays must have the same element type, compared by class name, before any data is
      // touched.
      Class thisComponentType = ((Sublist)list.elementAt(0)).sublist.getClass().getComponentType();
      Class addComponentType = (addSubList.sublist.getClass()).getComponentType();
      if (!thisComponentType.getName().equals(addComponentType.getName()))
      {
          String text = "Try to join different kind of data";
          throw new EJBInfraRuntimeException(text);
      } 
      hasMoreResults = add.hasMoreResults;
      sortedField = add.sortedField;
      totalCount = add.totalCount;

    for(int i=0;i<list.size();i++){
      current = (Sublist)list.elementAt(i);      
      // Example with current 10..19: an incoming 0..5 goes before it, 0..9 is joined to give
      // 0..19, 5..14 overlaps and is unioned, and 20..25 is joined after it.
      if(addSubList.end < (current.start-1)){
        // add the sublist before the current sublist
        list.insertElementAt(addSubList,i);
        break;
      }
      else if(addSubList.end == (current.start-1)){     
        // remove the next object and the concat to addIn
        list.removeElementAt(i);  
        addSubList = concatSublists(addSubList,current);
        list.insertElementAt(addSubList,i);
        break;        
      }
      // there is an intersaction between the 2 sublists, therefor union them
      // and reduce the list (delete the current Part)
      else if(isBetween(addSubList.end,current.start,current.end) ||
              isBetween(addSubList.start,current.start,current.end) ||
              (addSubList.start < current.start && addSubList.end > current.end)){
        addSubList = union(addSubList,current);
        list.removeElementAt(i);
        if(i == list.size()){
          list.insertElementAt(addSubList,i);
          break;
        }
        else{ // start again, i is in right position
          // The merged chunk may now reach the next chunk, which has moved down to index i, so the
          // same index is checked again.
          i--;
          continue;
        }
      }
      else if(addSubList.start == (current.end+1)){
        // remove the current object and the concat to current       
        addSubList = concatSublists(current,addSubList);
        list.removeElementAt(i);         
         if(i == list.size()){
          list.insertElementAt(addSubList,i);
          break;
         }
         else{
          i--;
          continue;
         }
      }
      else{
        // add the addon sublist after the current object,
        //unless this is not the end of the list         
        if(i == (list.size()-1)){
          list.insertElementAt(addSubList,i+1);      
        }
      }
    }
  }
  
  public Object getSubList(ChunkDefinition in){
    Sublist current = null;
    // A null definition returns the first chunk, with no bounds or metadata reported.
    if(in == null){
      current = (Sublist)list.firstElement();
      Log.TRACE(null,"Requested the whole list, Got a list started in: "+current.start+
                " and end with: "+current.end,getClass().getName());
      return current.sublist;
    }
    else{
      in.hasMoreResult = hasMoreResults;
      in.totalCount =  totalCount;
      in.sortField = sortedField;
      // The loop ends only when one chunk contains both startRow and endRow. A range that spans
      // two chunks throws.
      for(int i=0;;i++){
        if(i >= list.size()){
          String text = "Sublist requested not found, check the chunkDefinition translation";
          throw new EJBInfraRuntimeException(text);
        }
        current = (Sublist)list.elementAt(i);
        if(in.startRow >= current.start && in.endRow <= current.end){
          break;
        }
      }
      Log.TRACE(null,"Requested a specific chunk start:"+in.startRow+" and end with:"+
                in.endRow,getClass().getName());
      // The definition is widened to the chunk's own bounds, so a request for 12..15 from chunk
      // 10..19 returns all ten rows and reports 10..19. The caller must apply the offset.
      in.startRow = current.start;
      in.endRow = current.end;
      Log.TRACE(null,"Got a list started in: "+current.start+ "and end with: "+current.end,getClass().getName());
      return current.sublist;
    }       
  }
  
  public void clear(){
    list.removeAllElements();
    this.hasMoreResults =false;
    this.sortedField =null;
    this.totalCount = 0;    
  }
  
   
  
  private Sublist union(Sublist first,Sublist second){
    Sublist ret = null;
    Sublist tempList = new Sublist();
    
    // check how much of the list we need to preserve
    
    int startRow = (first.start <= second.start)?1:2;
    int endRow = (first.end >= second.end)?1:2;
    
    if(startRow ==1 && endRow ==1) //-----------------------
      return first;
    
    else if(startRow ==2 && endRow ==2) //-----------------------
      return second;
    
    else if(startRow==1){ //-----------------------
      // The first chunk starts earlier and the second ends later. Only the second chunk's rows
      // past first.end are copied: with first 5..14 and second 10..19, offset 5 copies rows
      // 15..19, giving 5..19.
      tempList.start = first.end+1;
      tempList.end = second.end;
      int length = tempList.end - tempList.start +1; 
          
      Class componentType = (second.sublist.getClass()).getComponentType();
      tempList.sublist = Array.newInstance(componentType,length);

      int offset = first.end - second.start +1;
      for (int i = 0; i < length; i++) 
      {
        Object obj = Array.get(second.sublist, offset + i); 
        Array.set(tempList.sublist, i, obj);  
      }      
      ret = concatSublists(first,tempList);
    }
    else //-----------------------
    {
      // This is the mirror case, where second starts earlier and first ends later, so first's tail
      // after second.end is copied.
      tempList.start = second.end+1;
      tempList.end = first.end;
      int length = tempList.end - tempList.start + 1;            
      Class componentType = (first.sublist.getClass()).getComponentType();
      tempList.sublist = Array.newInstance(componentType, length);
      
      int offset = second.end-first.start+1;
      
      for(int i=0;i<length;i++){
            Object obj = Array.get(first.sublist,offset+i);	
            Array.set(tempList.sublist,i,obj);	
      }
      ret = concatSublists(second,tempList);      
    }
    
    return ret;
  }
  
  private Sublist concatSublists(Sublist first,Sublist second){
    Sublist ret = new Sublist();
    ret.start = first.start;
    ret.end = second.end;
    // Lengths come from the row bounds, not from the array sizes. The result runs from first.start
    // to second.end, so second should begin right after first ends: 0..9 and 10..19 give a
    // 20-element array.
    int firstLength = first.end - first.start +1;
    int secondLength = second.end - second.start +1;
    int totalLength = firstLength+secondLength;
 

    Class componentType = (first.sublist.getClass()).getComponentType();
    ret.sublist = Array.newInstance(componentType, firstLength+secondLength);
    
    for(int j=0;j<firstLength;j++){
      Object obj = Array.get(first.sublist,j);	
      Array.set(ret.sublist,j,obj);	
    }

    for(int i=0;i<secondLength;i++){      
      Object obj = Array.get(second.sublist,i);	
      Array.set(ret.sublist,i+firstLength,obj);	
    }

    return ret;
  }
  private boolean isBetween(int num, int start, int end){    
    if(num >= start && num <=end){
        return true;
    }
    return false;
  }
}
