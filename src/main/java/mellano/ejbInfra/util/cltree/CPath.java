package mellano.ejbInfra.util.cltree;

import java.io.File;
import java.io.IOException;

public abstract class	CPath
{
	protected File	path		= null;


public			CPath(File path)
{
	super();

	this.path = path;
}

//the method must return a list of children names of the package;
//all sub-directories of the package are marked as directories;
//all files (except sub-directories) are marked as files;

public abstract CElement[]	list(String packageName) throws IOException;

public String getName()
{
	return path.getPath();
}


//-----------------------------------------------------------------------
//Object interface
//-----------------------------------------------------------------------
public String		toString()
{
	return getName();
}

}
