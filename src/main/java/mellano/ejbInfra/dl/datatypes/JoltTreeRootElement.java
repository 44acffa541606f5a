/*
 * Serves as the root node of a tree model whose children are the services held by one
 * MethodElement. The constructor makes this root the parent of every service. The index, lookup
 * and count queries all read that same services vector. When the method element or its vector is
 * null, they fall back to -1, null or 0, so the tree shows an empty root. toString gives the root
 * its fixed label.
 */
package mellano.ejbInfra.dl.datatypes;

/**
 * This class is design to hold all the necessary data for the root of the Jolt TreeTable.
 */

public class JoltTreeRootElement implements BaseTreeElement
{
    /**
     * Stays null unless setParent is called; the constructor only sets parents on the children,
     * never on the root itself.
     */
    private BaseTreeElement parent = null;
    
    private MethodElement methodElement = null;
    
    public JoltTreeRootElement(MethodElement method)
    {   
        methodElement = method;
        
        // Every element must be a MapperJoltService, because any other type fails the cast and
        // throws a ClassCastException during construction.
        if ((this.methodElement != null) && (this.methodElement.services != null))
        {   
            int size = this.methodElement.services.size();
            for (int i=0; i<size; i++)
                ((MapperJoltService)this.methodElement.services.elementAt(i)).setParent(this);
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
    
    //BaseTreeElement interface
        
     public int indexOfChild(Object child)
    {
        // The cast means a child that is not a MapperJoltService throws a ClassCastException
        // instead of returning -1.
        if ((this.methodElement != null) && (this.methodElement.services != null))
            return this.methodElement.services.indexOf((MapperJoltService)child);
        else
            return -1;
    }
    
    
    public Object getChildAt(int index)
    {
         // The index goes straight to elementAt without a range check, so only 0 to
         // getChildCount()-1 is valid.
         if ((this.methodElement != null) && (this.methodElement.services != null))
             return (MapperJoltService)this.methodElement.services.elementAt(index);
        else
            return null;
    }
    
    public int getChildCount()
    {
        if ((this.methodElement != null) && (this.methodElement.services != null))    
            return this.methodElement.services.size();
        else
            return 0;
    }
    
    public String toString()
    {
        return "Services";
    }
}
