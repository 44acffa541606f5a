/*
 * Leaf node that narrows equality: only another CTreeChildNode with the same toString result is
 * equal, whereas the base class compares against any object's string form.
 */
package mellano.ejbInfra.util.cltree;

public class				CTreeChildNode
					extends CTreeBaseNode
{
protected String			fullName	= null;


public			CTreeChildNode(CTreeBaseNode parent, String name, String fullName, CPath path, FileType fileType)
{
	super(parent, name, fullName, path, fileType);
}

//-----------------------------------------------------------------------
//Object interface
//-----------------------------------------------------------------------
public boolean		equals(Object o)
{
	if (o instanceof CTreeChildNode)
	   return String.valueOf(this).equals(String.valueOf(o));
	else
	   return false;
}

}
