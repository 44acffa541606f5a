/*
 * Holds a compound data node whose child attributes sit in the attributes Vector, and forwards its
 * events and its naming down that Vector. notifyListeners first tells this node's own listeners in
 * ascending order and then calls notifyListeners on each child with the same action, so a whole
 * subtree receives a delete, add or change. updateFullAccessName first renames this node through
 * the base class and then pushes the resulting fullAccessName into each child as its parent
 * prefix, recursing through nested compounds. When isDynamicMap is true, neither events nor
 * renaming go below this node.
 */
package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

/**
 * This class is design to hold all the necessary data for a compound Data.
 * This class also respond to specific action on it (delete/change/add)
 */

public class CompoundAttributeElement extends BaseAttributeElement
{
    //type
    public boolean isMap = false;
    /**
     * When true, the attributes Vector holds entries such as DynamicMapEntry, which
     * DynamicMapEntry.onDelete removes from this Vector, rather than BaseAttributeElement
     * children, so event propagation and renaming stop at this node.
     */
    public boolean isDynamicMap = false;
            
    /**
     * Null means no children: the tree methods then report 0 children and index -1, and
     * propagation is skipped.
     */
    public Vector attributes = null;
   
    /**
     * The parent's listeners always hear the event before any child's, so listeners on a child see
     * the parent already notified.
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
                    // Unlike the base class, listeners here are called front to back, using a
                    // count taken once before the loop.
                    int listenersSize = this.baseAttributeListeners.size();
                    for (int i = 0; i < listenersSize; i++)
                        ((BaseAttributeElementListener)this.baseAttributeListeners.elementAt(i)).onDelete(this);
                    
                }
                 
                //propagte deletion event to it's children
                if (!this.isDynamicMap && this.attributes != null)
                {
                    // Each child is cast to BaseAttributeElement, so every element must be one
                    // whenever isDynamicMap is false.
                    int attSize = this.attributes.size();
                    for (int i = 0; i < attSize; i++)
                        ((BaseAttributeElement)this.attributes.elementAt(i)).notifyListeners(ACTION_DELETE);
                       
                }
                
                break;
            }
            
            //add
            case ACTION_ADD:
            {
                if (this.baseAttributeListeners.size() > 0)
                {
                    int listenersSize = this.baseAttributeListeners.size();
                    for (int i = 0; i < listenersSize; i++)
                        ((BaseAttributeElementListener)this.baseAttributeListeners.elementAt(i)).onAdd(this);
                    
                }
               
                //propagte add event to it's children
                if (!this.isDynamicMap && this.attributes != null)
                {
                    int attSize = this.attributes.size();
                    for (int i = 0; i < attSize; i++)
                        ((BaseAttributeElement)this.attributes.elementAt(i)).notifyListeners(ACTION_ADD);
                       
                }
                
                break;
            }
            //change
            case ACTION_CHANGE:
            {
                if (this.baseAttributeListeners.size() > 0)
                {
                    int listenersSize = this.baseAttributeListeners.size();
                    for (int i = 0; i < listenersSize; i++)
                        ((BaseAttributeElementListener)this.baseAttributeListeners.elementAt(i)).onChange(this);
                    
                }
               
                //propagte change event to it's children
                if (!this.isDynamicMap && this.attributes != null)
                {
                    int attSize = this.attributes.size();
                    for (int i = 0; i < attSize; i++)
                        ((BaseAttributeElement)this.attributes.elementAt(i)).notifyListeners(ACTION_CHANGE);
                       
                }
                
                break;
            }
        }
    }
    //Overide (BaseAttributeElement)
    public void updateFullAccessName()
    {
        // Example: fullAccessName "order.item" and name "line" make the base give "order.line"; a
        // child named "qty" then becomes "order.line.qty", and a child with a null name becomes
        // "order.line._".
        super.updateFullAccessName();
        if (!this.isDynamicMap && this.attributes != null)
        {
            int size = this.attributes.size();
            for (int i=0; i<size; i++)
            {
                // Elements that are not BaseAttributeElement are passed over without renaming.
                if (this.attributes.elementAt(i) instanceof BaseAttributeElement)
                {
                    BaseAttributeElement attribute = (BaseAttributeElement)this.attributes.elementAt(i);
                    // Only CompoundAttributeElement and AttributeElement children are renamed; a
                    // child that is a plain BaseAttributeElement keeps its old fullAccessName.
                    if (attribute instanceof CompoundAttributeElement)
                        ((CompoundAttributeElement)attribute).updateFullAccessName(this.fullAccessName);
                    else
                        if (attribute instanceof AttributeElement)
                            attribute.updateFullAccessName(this.fullAccessName);
                }
            }
        }
        else
            return;
    }
    
    //Overide (BaseAttributeElement)
    public void updateFullAccessName(String parentFullName)
    {
        // This overload sets fullAccessName to parentFullName plus this name, ignoring any earlier
        // value, and then passes the new name on to the children in the same way.
        super.updateFullAccessName(parentFullName);
        if (!this.isDynamicMap && this.attributes != null)
        {
            int size = this.attributes.size();
            for (int i=0; i<size; i++)
            {
                if (this.attributes.elementAt(i) instanceof BaseAttributeElement)
                {
                    BaseAttributeElement attribute = (BaseAttributeElement)this.attributes.elementAt(i);
                    if (attribute instanceof CompoundAttributeElement)
                        ((CompoundAttributeElement)attribute).updateFullAccessName(this.fullAccessName);
                    else
                        if (attribute instanceof AttributeElement)
                            attribute.updateFullAccessName(this.fullAccessName);
                }
            }
        }
        else
            return;
    }

    
//Needed the next three function to respond to the extends of BaseTreeElement
    
    public int indexOfChild(Object child)
    {
        // Vector.indexOf compares with equals and returns -1 when the child is absent; the cast
        // throws ClassCastException if child is not a BaseTreeElement.
        if (this.attributes!=null)
            return this.attributes.indexOf((BaseTreeElement)child);
        else
            return -1;
    }
    
    
    /**
     * An index outside 0..size-1 makes elementAt throw ArrayIndexOutOfBoundsException instead of
     * returning null.
     */
    public Object getChildAt(int index)
    {
        if (this.attributes != null)
            return (BaseTreeElement)this.attributes.elementAt(index);
        else
            return null;
    }
    
    public int getChildCount()
    {
        if (this.attributes != null)
            return attributes.size();
        else
            return 0;
    }
    
}
