package mellano.ejbInfra.util.cltree;

//an entry of a class path element (directory or zip): its name and whether it is a directory
public class	CElement
{
	private String	name		= null;
	private boolean	directory	= false;


public			CElement(String name, boolean isDirectory)
{
	super();

	this.name = name;
	this.directory = isDirectory;
}

public String		getName()
{
	return		name;
}

public boolean		isDirectory()
{
	return		directory;
}

}
