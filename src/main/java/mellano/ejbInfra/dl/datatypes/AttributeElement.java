package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

/**
 * This class is design to hold all the necessary data for a dl attribute.
 * This class also respond to specific action on it (delete/change/add)
 */

public class AttributeElement extends BaseAttributeElement
{
    private Vector links = new Vector();      // link to jolt services
       
           
    public Vector getAttLinks()
    {
        return links;
    }
    
    public void setAttLinks(Vector newLinks)
    {
        this.links = newLinks;
    }

    
}
