package mellano.ejbInfra.util.cltree;

import javax.swing.Icon;

public abstract class		FileType
{
	private Icon	icon = null;


public			FileType(Icon icon)
{
		super();

	this.icon = icon;
}

protected String	extractExtension(String name)
{
		if (name != null)
		{
			name = name.replace('\\', '/');
			int i = name.lastIndexOf('/');
			if (i >= 0 && i < name.length() - 1)
			{
				name = name.substring(i+1);
			}
			i = name.lastIndexOf('.');
			if (i > 0 && i < name.length() - 1)
			{
				return name.substring(i+1).toLowerCase();
			}
		}

		return null;
}

public Icon		getIcon()
{
	return icon;
}


public abstract boolean	accept(String name, boolean isDir);
//return true if the file with specified name and isDir attribute
//is acceptable to be added to the tree;

}
