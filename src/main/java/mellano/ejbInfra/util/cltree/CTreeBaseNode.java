/*
 * Base tree node for the class browser, holding a parent link, a short display name, a full name,
 * the classpath root it came from and its matched file type. As a TreeNode it is a childless leaf,
 * and subclasses override the child methods. toString and equality both rest on the short name.
 */
package mellano.ejbInfra.util.cltree;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public abstract class				CTreeBaseNode
					implements TreeNode
{
	protected CTreeBaseNode	parent		= null;
	protected String		name		= null;
	protected String		fullName	= null;
	protected CPath			path		= null;
	private   FileType		fileType	= null;


public			CTreeBaseNode(CTreeBaseNode parent, String name, String fullName, CPath path, FileType fileType)
{
	super();

	this.parent = parent;

	// Null names become empty strings, so toString never returns null.
	if (name == null)
	   this.name = "";
	else
	   this.name = name;

	if (fullName == null)
	   this.fullName = "";
	else
	   this.fullName = fullName;

	this.path = path;
	this.fileType = fileType;
}

public String		getName()
{
	return name;
}

public String		getFullName()
{
	return fullName;
}

public String		getShowName()
{
	// Tooltip text: full name "a/b" with a root that prints as "lib.jar" gives "a/b [lib.jar]".
	return fullName + " [" + path + ']';
}

public FileType		getFileType()
{
	return fileType;
}

//-----------------------------------------------------------------------
//Object interface
//-----------------------------------------------------------------------
public String		toString()
{
	return name;
}

public boolean		equals(Object o)
{
	// Compares string forms, so nodes with the same short name under different parents are equal,
	// and so is a plain String holding that name.
	return String.valueOf(this).equals(String.valueOf(o));
}

//-----------------------------------------------------------------------
//TreeNode interface
//-----------------------------------------------------------------------
public TreeNode		getChildAt(int childIndex)
{
	return null;
}

public int		getChildCount()
{
	return 0;
}

public TreeNode		getParent()
{
	return parent;
}

public int		getIndex(TreeNode node)
{
	return -1;
}

public boolean		getAllowsChildren()
{
	return false;
}

public boolean		isLeaf()
{
	return true;
}

public Enumeration	children()
{
	return null;
}

}
