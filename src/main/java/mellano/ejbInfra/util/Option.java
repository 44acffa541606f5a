/*
 * Holds an option's name, short name, format and description, and registers itself with the given
 * Usage while it is being built.
 */
package mellano.ejbInfra.util;

public class Option
{
	private String name        = null;
	private String shortName   = null;
	private String format      = null;
	private String description = null;
	private Option option;
	
	public Option(Usage usage, String name, String shortName, String format,
			String description)
	{
		this.name		= name;
		this.shortName	= shortName;
		this.format		= format;
		this.description= description;
		usage.add(this);
	}
    public String name()        { return name;}
    public String shortName()   { return shortName;}
    public String format()      { return format;}
    public String description() { return description;}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (obj instanceof Option)
			return super.equals(obj);
		// A String matches when it equals either the name or the short name. Another Option
		// matches only when it is this same object.
		if (obj instanceof String)
		{
			if ( obj.equals(name) || obj.equals(shortName))
				return true;
			return false;
		}
		return false;
	}
}
