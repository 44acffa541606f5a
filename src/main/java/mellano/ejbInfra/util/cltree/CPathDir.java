/*
 * Lists the entries of one package folder beneath a classpath directory root.
 */
package mellano.ejbInfra.util.cltree;

import java.io.File;

public class	CPathDir extends CPath
{

public			CPathDir(File path)
{
	super(path);
}

public CElement[]	list(String packageName)
{
	final File[]	files	= new File(path, packageName).listFiles();

	// A missing or unreadable package folder yields null, not an empty array.
	if (files == null)
	   return	null;

	final CElement[]	nodes	= new CElement[files.length];

	for (int i = 0; i < nodes.length; ++i)
	    nodes[i] = new CElement(files[i].getName(), files[i].isDirectory());

	return		nodes;
}

}
