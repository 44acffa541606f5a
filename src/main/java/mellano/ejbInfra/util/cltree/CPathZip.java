/*
 * Serves package listings from a zip or jar archive by caching the name of every non-directory
 * entry and filtering that cache on each request. list compares the archive's modification time
 * with the one recorded by the last successful load and reloads the cache when they differ. The
 * first call loads because timestamp starts at 0, unless lastModified also reports 0.
 */
package mellano.ejbInfra.util.cltree;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CPathZip extends CPath
{
	private Vector	list		= new Vector();
	private long	timestamp	= 0;


private void		load() throws IOException
{
	final long		ts		= path.lastModified();
	      ZipEntry	entry;
	      boolean	isDir;
	      String	name;

	list.clear();

	final ZipFile	zipFile = new ZipFile(path);

	try
	{
		for (Enumeration entries = zipFile.entries(); entries.hasMoreElements(); )
		{
			entry  = (ZipEntry)entries.nextElement();
			isDir  = entry.isDirectory();
			if (isDir)
			   continue;

			// Backslashes become slashes and a leading slash is dropped, so names can be compared
			// against slash-separated package prefixes.
			name = entry.getName().replace('\\', '/');

			if (name.startsWith("/"))
			   name = name.substring(1);

			list.addElement(name);
		}

		// This is set only after the whole archive has been read, so a failed read leaves the
		// timestamp stale and the next call reloads.
		timestamp = ts;
	}
	finally
	{
		zipFile.close();
	}
}

public			CPathZip(File path) throws IOException
{
	super(path);
}

public CElement[]	list(String packageName) throws IOException
{
	if (timestamp != path.lastModified())
	   load();

	Vector	v		= new Vector();
	String	name;
	CElement	node;
	int		x;

	for (Enumeration names = list.elements(); names.hasMoreElements(); )
	{
		name = (String)names.nextElement();

		// An empty packageName matches every entry.
		if ( !((packageName.length() == 0) || name.startsWith(packageName)) )
		   continue;

		name = name.substring(packageName.length());

		// Anything after a slash is a deeper folder, so only the first segment is emitted, as a
		// directory: prefix "a/" with entry "a/b/C.class" gives directory "b". That name repeats
		// once for each entry inside it.
		x = name.indexOf('/');
		if (x >= 0)
		{
		   node = new CElement(name.substring(0, x), true );
		   v.addElement(node);
		}
		else
		{
		   node = new CElement(name, false);
		   v.addElement(node);
		}
	}

	CElement[]	result = new CElement[v.size()];
	v.copyInto(result);

	return 	result;
}

}
