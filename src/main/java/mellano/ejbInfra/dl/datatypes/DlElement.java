package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

/**
 * This class is design to hold all the necessary data for a dl file.
 * This class also respond to specific action on it (delete/change/add)
 */

public class DlElement implements BaseTreeElement
{
    private BaseTreeElement parent = null;

    public boolean readOnly = false;
    public String xmlFileName = null;

    public String name = null;
    public Vector dlImport = null;
    public String dlExtends = null;
    public Vector dlImplements = null;
    
    public Vector methods = null;
    
    public boolean isSingleton = false;

    public BaseTreeElement getParent()
    {
        return this.parent;
    }
    
    public void setParent(BaseTreeElement parent)
    {
        this.parent = parent ;
    }
    
    public int indexOfChild(Object child)
    {
        if (this.methods!=null)
            return this.methods.indexOf((MethodElement)child);
        else
            return -1;
    }
    
    
    public Object getChildAt(int index)
    {
        if (this.methods != null)
            return (MethodElement)this.methods.elementAt(index);
        else
            return null;
    }
    
    public int getChildCount()
    {
        if (this.methods != null)
            return methods.size();
        else
            return 0;
    }
    
    public String toString()
    {
        String displayName = "DlClass";
        //if full name, show only short name
        if (name !=null)
        {
            if (name.lastIndexOf(".")>0)
                displayName = name.substring(name.lastIndexOf(".")+1) ;
            else
                displayName = name;
    
        }
        return displayName;
    }
}
