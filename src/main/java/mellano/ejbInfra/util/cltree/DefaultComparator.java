/*
 * Orders tree nodes so that CTreeListNode instances come before all others, and compares nodes of
 * the same kind by their string form, ignoring case.
 */
package mellano.ejbInfra.util.cltree;

import java.util.Comparator;

public class		DefaultComparator
		implements Comparator
{

public				DefaultComparator()
{
	super();
}

//packages are sorted before other nodes
public int			compare(Object o1, Object o2)
{
	boolean list1	= o1 instanceof CTreeListNode;
	boolean list2 	= o2 instanceof CTreeListNode;

	if (list1 == list2)
	   return 	String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
	if (list1)
	   return -1;
	else
	   return 1;
}

}
