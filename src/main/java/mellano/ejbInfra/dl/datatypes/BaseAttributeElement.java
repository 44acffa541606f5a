package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

/**
 * This class is design to hold all the necessary data for a dl attribute.
 * This class also respond to specific action on it (delete/change/add)
 */

public class BaseAttributeElement implements BaseTreeElement
{   public static final int ACTION_DELETE = 1;
    public static final int ACTION_ADD = 2;
    public static final int ACTION_CHANGE = 3;
    
    /**
     * Holds BaseAttributeElementListener objects; notifyListeners casts each entry, so anything
     * else added directly fails only when an event is sent.
     */
    public Vector baseAttributeListeners = new Vector();    
    
    private BaseTreeElement parent = null;
    
    //lang's definitions
    public boolean isFieldPublic = true;
    public boolean usePublicOn = true;
    
    //set/get element (not main attribute)
    public String fullAccessName = null;        //the name of the field in program code representation e.g. type.fieldname
    //field
    private String name = null;                //the name of the field
    public String type = null;                 //may be a primitive type
    public String typeImp = null;              //full type of non primitive type
    public String componentType = null;        //component of array (type.subType[]) or map(type.subType[String])
    public String getAccessMethod = null;      //custom method to access this field
    public String setAccessMethod = null;      //custom method for updating this field
    
    
    //attributes that come from the call to get/setCounter
    public String counterField= null;
    public String counterService= null;
    
    public boolean updatedCounter = false;
    public boolean updatedComponent = false;
    public boolean localParam = false;

    // represent contant value
    public String initialValue = null;

    
        
    public void addListener(BaseAttributeElementListener base) {
        this.baseAttributeListeners.add(base);
    }
    public void removeListener(BaseAttributeElementListener base) {
        this.baseAttributeListeners.remove(base);
    }
    
    /**
     * Unknown action codes are ignored. All three actions call listeners from the last registered
     * to the first.
     */
    public void notifyListeners(int actionEvent) 
    {
        switch (actionEvent)
        {
            //delete
            case ACTION_DELETE:
            {
                if (this.baseAttributeListeners.size() > 0)
                {
                    // iterate backwards, listeners may remove themselves while being notified
                    int listenersSize = this.baseAttributeListeners.size()-1;
                    for(int i = listenersSize; i >= 0; i-- )
                        ((BaseAttributeElementListener)this.baseAttributeListeners.elementAt(i)).onDelete(this);
                    
                }
                break;
            }
            
            //add
            case ACTION_ADD:
            {
                if (this.baseAttributeListeners.size() > 0)
                {
                    // Backward for the same reason as delete.
                    int listenersSize = this.baseAttributeListeners.size()-1;
                    for(int i = listenersSize; i >= 0; i-- )
                        ((BaseAttributeElementListener)this.baseAttributeListeners.elementAt(i)).onAdd(this);
                    
                }
                break;
            }
            //change
            case ACTION_CHANGE:
            {
                if (this.baseAttributeListeners.size() > 0)
                {
                    int listenersSize = this.baseAttributeListeners.size()-1;
                    for(int i = listenersSize; i >= 0; i-- )
                        ((BaseAttributeElementListener)this.baseAttributeListeners.elementAt(i)).onChange(this);
                    
                }
                break;
            }
        }
    }
    public BaseTreeElement getParent()
    {
        return this.parent;
    }
    public void setParent(BaseTreeElement parent)
    {
        this.parent = parent ;
    }
    
    //return the type of the highest BaseAttributeElement ancestor
    public String getAncestorParamType()
    {
        // Only the topmost BaseAttributeElement ancestor's type counts; this element's own fields
        // are used only when its parent is not an attribute.
        if ( this.parent instanceof BaseAttributeElement )
            return ((BaseAttributeElement)this.parent).getAncestorParamType();
        
        String st = null;
        
        // componentType wins over typeImp, which wins over type; at least one must be non-null or
        // endsWith throws.
        if ( this.componentType != null )
            st = this.componentType;
        else
            if ( this.typeImp != null )
                st = this.typeImp;
            else 
                st  = this.type;
        
        // Cuts at the first "[]", so "int[][]" becomes "int".
        if ( st.endsWith("[]") )
            st = st.substring(0,st.indexOf("[]"));
        
        return st ;
    }
    
    // return true if one of the ancestores is look like sun
    public boolean isParentLikeSun()
    {
        // Same precedence as getAncestorParamType: each later assignment overrides, so
        // componentType beats typeImp, which beats type.
        String sunType = this.type ;
        if ( this.typeImp != null )
            sunType = this.typeImp;
        if ( this.componentType != null )
            sunType = this.componentType;
        
        if ( sunType.endsWith("[]") )
            sunType = sunType.substring(0,sunType.indexOf("[]"));

        return isParentLikeSun(sunType);
        
      
    }
    /**
     * True when any BaseAttributeElement ancestor has the same element type after "[]" is
     * stripped; the climb stops at a null parent or at a parent that is not a
     * BaseAttributeElement.
     */
    public boolean isParentLikeSun(String sunType)
    {
        // reach the top attribute 
        if ( this.parent == null ) {
            return false;
        }
        if ( this.parent instanceof BaseAttributeElement )
        {
            String  parentType = ((BaseAttributeElement)this.parent).type ;
            if ( ((BaseAttributeElement)this.parent).typeImp != null )
                parentType  = ((BaseAttributeElement)this.parent).typeImp ;
            if ( ((BaseAttributeElement)this.parent).componentType != null )
                parentType = ((BaseAttributeElement)this.parent).componentType;
            
            if ( parentType.endsWith("[]") )
                parentType = parentType.substring(0,parentType.indexOf("[]"));
            
            if ( parentType.equals(sunType) )
                return true;
            else
                return ((BaseAttributeElement)this.parent).isParentLikeSun(sunType);
        }
        return false;
    }
    
    //Get/Set for Name
    public String getName()
    {
        return this.name;
    }
    
    /**
     * Changing the name always rebuilds fullAccessName, keeping its existing prefix.
     */
    public void setName(String name)
    {
        this.name = name ;
        updateFullAccessName();
    }
    
    public void updateFullAccessName()
    {
        if (this.fullAccessName != null)
        {
            // A dot at index 0 counts as no prefix. Example: "order.item" with name "qty" becomes
            // "order.qty", while plain "item" becomes "qty".
            if ((this.fullAccessName.lastIndexOf("."))>0)
            {
                // A null name is written as "_" so the prefix path keeps a last segment.
                if (this.name == null)
                    this.fullAccessName = this.fullAccessName.substring(0, this.fullAccessName.lastIndexOf(".")) + "."+ "_";
                else
                    this.fullAccessName = this.fullAccessName.substring(0, this.fullAccessName.lastIndexOf(".")) + "."+ this.name;
            }
            else
            {
                // Without a prefix the result is null when name is null.
                this.fullAccessName = this.name;
            }
        }
        else
        {
            // A nameless root attribute gets "RETURN", the same text toString shows.
            if (this.name ==null)
                this.fullAccessName = "RETURN";
            else
                this.fullAccessName = this.name;
        }
    }
    
    /**
     * Used by a parent compound to push its own path down: parent "a.b" and name "c" give "a.b.c".
     */
    public void updateFullAccessName(String parentFullName)
    {
       
            if (this.name ==null)
                this.fullAccessName = parentFullName +"."+ "_";
            else
                this.fullAccessName = parentFullName +"."+ this.name;
    }
    
        
        //Needed the next three function to respond to the extends of BaseTreeElement
        
        public int indexOfChild(Object child)
        {
            // A plain attribute is a leaf in the tree: no children, and no child is ever found.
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
        if (name!=null)
            return name;
        else
            return "RETURN";
    }
}
