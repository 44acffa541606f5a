/*
 * Swing panel that shows the packages and classes reachable from a classpath as a tree. Classpath
 * strings, the JVM's own by default, are resolved lazily into directory or archive roots. A table
 * of named file types matches entry names and supplies icons. Every setter calls reload, which
 * installs a fresh root node, so the tree reflects changes to the classpath, ordering, file types
 * or extension hiding.
 */
package mellano.ejbInfra.util.cltree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ClassTree extends JPanel
{
	public static final ImageIcon dirIcon	= new ImageIcon(ClassTree.class.getResource("folder.gif"));
	public static final ImageIcon classIcon	= new ImageIcon(ClassTree.class.getResource("class.gif"));
	public static final ImageIcon javaIcon	= new ImageIcon(ClassTree.class.getResource("java.gif"));

	/**
	 * Cached split of the JVM classpath, shared by all panels and filled on first use.
	 */
	private static String[]	SYSTEM_CLASSPATH	= null;

	private DefaultTreeModel	model		= null;
	private JTree			tree		= null;
	private String[]		classpath	= null;
	private CPath[]			paths		= null;
	private Comparator		comparator	= null;
	private Hashtable		fileTypes	= new Hashtable();
	private boolean			hideExtentions	= true;


/**
 * Uses the node's file type icon when it has one, keeping the default icon otherwise, and puts the
 * full name and root in the tooltip.
 */
private class		ClassTreeCellRenderer
			extends DefaultTreeCellRenderer
{

public				ClassTreeCellRenderer()
{
	super();
}

//-----------------------------------------------------------------------
//DefaultTreeCellRenderer interface
//-----------------------------------------------------------------------
public Component		getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
{
	super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

	CTreeBaseNode	bn = (CTreeBaseNode)value;

			FileType ft = bn.getFileType();
			if (ft != null)
			{
				Icon i = ft.getIcon();
				if (i != null)
				   setIcon(i);
			}
	setToolTipText(bn.getShowName());

	return this;
}

}


public			ClassTree()
{
	this(true);
}

/**
 * The directory type is always registered. The class type is registered only when showClasses is
 * true, and it accepts only names with a class extension and no '$', which keeps nested and
 * anonymous classes out.
 */
public					ClassTree(boolean showClasses)
{
	super(new BorderLayout());

	FileType ft;

	ft = new FileType(dirIcon)
	     {
	      public boolean		accept(String name, boolean isDir)
	      {
	      	return isDir;
	      }
	     };
	fileTypes.put("dir", ft);

	if (showClasses)
	{
		ft = new FileType(classIcon)
		     {
		      public boolean	accept(String name, boolean isDir)
		      {
		        if ("class".equals(extractExtension(name)) && name.indexOf('$') == -1)
			       return true;
			    else
			       return false;
			  }
		     };
		fileTypes.put("class", ft);
	}

	// The root is built with a reference to this panel and is hidden, so its children show as
	// top-level entries.
	model = new DefaultTreeModel(new CTreeListNode(this, null, null, null, null, null));
	tree = new JTree(model);
	JScrollPane scrollPane = new JScrollPane(tree);
	tree.setToolTipText("Class Tree");
	tree.setCellRenderer(new ClassTreeCellRenderer());
	tree.setRootVisible(false);
	tree.setShowsRootHandles(true);

	add(scrollPane, BorderLayout.CENTER);
}


/**
 * Prepends the boot class path to java.class.path, splits on the platform separator and drops
 * empty tokens: "a.jar:lib" on Unix becomes {"a.jar", "lib"}. The result is cached, except when
 * there is no classpath, in which case an empty array is returned without caching.
 */
private static String[]		getSystemClasspath()
{
		if (SYSTEM_CLASSPATH == null)
		{
			String bootclasspath = System.getProperty("sun.boot.class.path");
			String classpath = System.getProperty("java.class.path");
			if (bootclasspath != null)
				classpath = bootclasspath + File.pathSeparator + classpath;

			if (classpath == null)
			{
				return new String[0];
			}
			else
			{
				Vector paths = new Vector();
				StringTokenizer tokenizer = new StringTokenizer(classpath, File.pathSeparator);
				String p;
				while (tokenizer.hasMoreTokens())
				{
					p = tokenizer.nextToken();
					if (p != null && p.length() > 0)
						paths.addElement(p);
				}

				String[] result = new String[paths.size()];
				paths.toArray(result);
				SYSTEM_CLASSPATH = result;
			}
		}


	return	SYSTEM_CLASSPATH;
}

/**
 * Returns the first registered type that accepts the entry, or null. Hashtable order is
 * unspecified, so when several types match, which one wins is not fixed.
 */
FileType		accept(String name, boolean isDir)
{
	FileType ft;

	for (Enumeration types=fileTypes.elements(); types.hasMoreElements();)
	{
		ft = (FileType)types.nextElement();
		if (ft.accept(name, isDir))
			return ft;
	}

	return null;
}

CPath[]			getPaths()
{
	if (paths == null)
	    getClasspath();

	return paths;
}

/**
 * A directory becomes a directory root and anything else becomes an archive root. Entries whose
 * constructor throws IOException are skipped, so the result can be shorter than the input.
 */
private CPath[]				loadClasspath(String[] classpath)
{
	Vector	v	= new Vector(classpath.length);
	File	file;

	for (int i=0; i<classpath.length; ++i)
	{
		file = new File(classpath[i]);
		try
		{
			if (file.isDirectory())
			   v.addElement(new CPathDir(file));
			else
			   v.addElement(new CPathZip(file));
		}
		catch (IOException e)
		{
		}
	}

	CPath[] result = new CPath[v.size()];
	v.copyInto(result);

	return	result;
}


/**
 * Setting a new root makes the tree rebuild from its top level with the current settings.
 */
public void				reload()
{
	model.setRoot(new CTreeListNode(this, null, null, null, null, null));
}

public JTree			getTree()
{
	return tree;
}

public CTreeBaseNode	getSelection()
{
	TreePath	path = tree.getSelectionPath();

	if (path == null)
	   return null;
	else
	   return (CTreeBaseNode)path.getLastPathComponent();
}

public CTreeBaseNode[]	getSelections()
{
	TreePath[]	paths = tree.getSelectionPaths();

	if (paths == null)
	   return null;

	CTreeBaseNode[] nodes = new CTreeBaseNode[paths.length];

	for (int i=0; i<nodes.length; ++i)
	    nodes[i] = (CTreeBaseNode)paths[i].getLastPathComponent();

	return 	nodes;
}

public int				getSelectionMode()
{
	return tree.getSelectionModel().getSelectionMode();
}

public void				setSelectionMode(int selectionMode)
{
	tree.getSelectionModel().setSelectionMode(selectionMode);
}

/**
 * The JVM classpath and its resolved roots are filled together, keeping classpath and paths in
 * step.
 */
public String[]			getClasspath()
{
	if (classpath == null)
	{
	   classpath = getSystemClasspath();
	   paths = loadClasspath(classpath);
	}

	return classpath;
}

/**
 * The new entries are resolved at once and the tree is rebuilt; the array is kept as given.
 */
public void				setClasspath(String[] classpath)
{
	this.classpath = classpath;
	this.paths = loadClasspath(classpath);
	reload();
}

public Comparator		getComparator()
{
	if (comparator == null)
	    comparator = new DefaultComparator();
	return comparator;
}

public void				setComparator(Comparator comparator)
{
	this.comparator = comparator;
	reload();
}

public Enumeration		fileTypes()
{
	return fileTypes.keys();
}

/**
 * Registering an existing name replaces its type, and each add or remove rebuilds the tree so the
 * change applies at once.
 */
public void				addFileType(String name, FileType fileType)
{
	fileTypes.put(name, fileType);
	reload();
}

public FileType			removeFileType(String name)
{
	FileType result	= (FileType)fileTypes.remove(name);
	reload();

	return	result;
}

public boolean			isHideExtentions()
{
	return hideExtentions;
}

public void				setHideExtentions(boolean hideExtentions)
{
	this.hideExtentions = hideExtentions;
	reload();
}

}
