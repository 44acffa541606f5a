package mellano.ejbInfra.dl.datatypes;

/**
 * This class is design to hold info about one entry of   Compound Data of type
 * "Dynamic Map". each entry consists of two compounds.
 * one for each key/value of the entry.
 */

public class DynamicMapEntry implements BaseAttributeElementListener,BaseTreeElement
{
    // display name for the tree view (tree table)
    private String keyDisplayName = null ;
    private String valueDisplayName = null ;
    
    //ref to the key element (any DL attribute)
     private BaseAttributeElement keyElement = null ;
     
    //ref to the value element (any DL attribute)
     private BaseAttributeElement valueElement = null ;

    //ref to the compoundAttributeElement 
     private BaseTreeElement parent = null ;

     
     public String getKeyDisplayName() { 
         return keyDisplayName; 
         }
     public String getValueDisplayName() {
         
         return valueDisplayName; 
         }
      
 
     public void setKeyDisplayName(String name) {  keyDisplayName = name; }
     public void setValueDisplayName(String name) {  valueDisplayName = name; }

     
     public BaseAttributeElement getKeyElement() { return keyElement; }
     public BaseAttributeElement getValueElement() { return valueElement; }
     
     public void setKeyElement(BaseAttributeElement element) { 
         
        keyElement = element; 
        if (keyElement != null)
            keyDisplayName  = keyElement.fullAccessName ;
         
     }
     
     public void setValueElement(BaseAttributeElement element) { 
         valueElement = element; 
         
         if (valueElement != null)
             valueDisplayName  = valueElement.fullAccessName ;
     }
     
    public BaseTreeElement getParent()
    {
        return this.parent;
    }
    
    public void setParent(BaseTreeElement parent)
    {
        this.parent = parent ;
    }
    
    public void onChange(BaseAttributeElement base)
    {
    }
    
    public void onAdd(BaseAttributeElement base)
    {
    }
    
    public void onDelete(BaseAttributeElement base)
    {
        // one of the base have been deleted , therefore we delete them both.
        if ( (base.equals(keyElement)) || (base.equals(valueElement)) )
        {
            // now remove the entry from the attribute list
            if ( parent != null )
            {
                if (((CompoundAttributeElement)parent).attributes != null)
                {
                    ((CompoundAttributeElement)parent).attributes.remove(this);
                
                    // remove listener
                    keyElement.removeListener(this);
                    valueElement.removeListener(this);
                }
            }
        }
    }
    

    
     //Needed the next three function to respond to the extends of BaseTreeElement
    
    public int indexOfChild(Object child)
    {
        return -1;
    }
    
    public Object getChildAt(int index)
    {
        return null;
    }
    
    public int getChildCount()
    {
        return 0;
    }
    
    public String toString()
    {
        if (keyElement != null )
            return keyElement.toString();
        
        return "null";
    }

   
}
