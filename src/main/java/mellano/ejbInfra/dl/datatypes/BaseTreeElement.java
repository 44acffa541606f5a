package mellano.ejbInfra.dl.datatypes;

/**
 * A node of the dl tree: gives access to its parent and children.
 */

public interface BaseTreeElement
{
        
    public int indexOfChild(Object child);
    public Object getChildAt(int index);
    public int getChildCount();
    public BaseTreeElement getParent();
    
}
