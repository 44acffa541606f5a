/*
 * Lazily builds and caches the children of one package node in a class tree. On first need it asks
 * each classpath entry of the tree for the entries under this package's slash path and filters
 * each name through the tree's accept. Directories become nested list nodes and other files become
 * leaf child nodes. A TreeMap ordered by the tree's comparator sorts them and merges equal ones.
 * Every TreeNode method here goes through getChildren, so the listing runs once per node.
 */
package mellano.ejbInfra.util.cltree;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.TreeNode;

public class	CTreeListNode extends CTreeBaseNode
{
	private ClassTree		classTree	= null;
	private CTreeBaseNode[]	children	= null;
	private FileType		fileType	= null;
	private String			pathName	= null;


public			CTreeListNode(ClassTree classTree, CTreeBaseNode parent, String name, String fullName, CPath path, FileType fileType)
{
	super(parent, name, fullName, path, fileType);

	this.classTree = classTree;

	// A dotted package name becomes a slash path with a trailing slash, so "a.b" gives "a/b/"; an
	// empty name stays empty so the root lists the top level.
	if (fullName == null)
	   pathName = this.fullName;
	else
	   pathName = fullName.replace('.', '/');

	if (pathName.length() > 0)
	   pathName += '/';
}

public CTreeBaseNode[]	getChildren()
{
	if (children == null)
	{
		Map				map		= new TreeMap(classTree.getComparator());
		CPath[]			paths	= classTree.getPaths();

		// Paths are walked last to first, and TreeMap.put replaces the value of an equal key, so a
		// name found in several paths ends up as the node from the lowest-index path. A path whose
		// listing throws adds nothing, and the rest are still read.
		for (int i = paths.length - 1; i >= 0; --i)
		{
			try
			{
				getNodes(paths[i], map);
			}
			catch (IOException e)
			{
			}
		}

		final Collection	values	= map.values();
		children = new CTreeBaseNode[values.size()];
		values.toArray(children);
	}

	return children;
}

private void		getNodes(CPath path, Map map) throws IOException
{
	CElement[]		nodes	= path.list(pathName);

	if (nodes == null)
	   return;

	boolean			hideExtentions	= classTree.isHideExtentions();
	String			name;
	String			fullName;
	boolean			isDir;
	FileType		fileType;

	for (int j = 0; j < nodes.length; ++j)
	{
		name = nodes[j].getName();
		isDir = nodes[j].isDirectory();
		fileType = classTree.accept(name, isDir);

		if (fileType != null)
		{
		   if (isDir)
		   {
		   		fullName = this.fullName;
		   		if (fullName.length() > 0)
		   		   fullName += '.';

		   		fullName += name;
			   CTreeListNode list = new CTreeListNode(classTree, this, name, fullName, path, fileType);
			   map.put(list, list);
		   }
		   else
		   {
		   		// Only a dot after the first character splits off an extension: "Foo.class" gives
		   		// base "Foo" and full name "pkg.Foo", shown as "Foo" when extensions are hidden,
		   		// while ".hidden" keeps its whole name.
		   		int		p = name.lastIndexOf('.');
		   		String	baseName;
		   		if (p > 0)
		   		{
		   		   baseName = name.substring(0, p);
		   		   if (hideExtentions)
		   		      name = baseName;
		   		}
		   		else
		   		   baseName = name;

		   		fullName = this.fullName;
		   		if (fullName.length() > 0)
		   		   fullName += '.';

		   		fullName += baseName;
			   CTreeChildNode child = new CTreeChildNode(this, name, fullName, path, fileType);
			   map.put(child, child);
		   }
		}
	}
}

//-----------------------------------------------------------------------
//Object interface
//-----------------------------------------------------------------------
public boolean		equals(Object o)
{
	if (o instanceof CTreeListNode)
	   return String.valueOf(this).equals(String.valueOf(o));
	else
	   return false;
}

//-----------------------------------------------------------------------
//TreeNode interface
//-----------------------------------------------------------------------
public TreeNode		getChildAt(int childIndex)
{
	children = getChildren();

	return children[childIndex];
}

public int		getChildCount()
{
	children = getChildren();

	return children.length;
}

public int		getIndex(TreeNode node)
{
	children = getChildren();

	for (int i = 0; i < children.length; ++i)
	    if (children[i].equals(node))
	       return i;

	return -1;
}

public boolean		getAllowsChildren()
{
	return true;
}

public boolean		isLeaf()
{
	return false;
}

public Enumeration	children()
{
	children = getChildren();

	// The enumeration reads the children field on each call and walks it from index zero;
	// nextElement past the end throws ArrayIndexOutOfBoundsException.
	return new Enumeration()
	       {
	        private int index	= 0;

	        public boolean	hasMoreElements()
	        {
	        	if (index < children.length)
	        	   return true;
	        	else
	        	   return false;
	        }

	        public Object	nextElement()
	        {
	        	return children[index++];
	        }
	       };
}

}
