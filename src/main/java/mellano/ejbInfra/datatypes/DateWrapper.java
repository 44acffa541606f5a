/*
 * Keeps a java.util.Date in ObjectWrapper and copies it on each set and get, so callers cannot
 * change the stored instance through a reference they hold. When the value is unknown, get throws
 * UnknownValueException, get(defaultValue) returns the caller's default and getDef returns the
 * epoch. A known null comes back as null from all three getters.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

import java.util.Date;

public class DateWrapper extends ObjectWrapper
{
	public DateWrapper(){super();}

	public DateWrapper(Date value)
	{
		super();
        // A null argument stores nothing, unlike set(null), which stores null.
        if( value!=null ) setObject(new java.util.Date(value.getTime()));
	}

	public final Date get() throws UnknownValueException
	{
        Date value = (Date) getObject();
        // The null check must come before the copy, because value.getTime() would throw on null.
        if(value==null) return null;
        return new java.util.Date(value.getTime());
	}

	public final Date get(Date defaultValue)
	{
        Date value = null;
		try
		{
			value = (Date) getObject();
		}
		catch(UnknownValueException uve)
		{
			return defaultValue;
		}
        if(value==null) return null;
        return new java.util.Date(value.getTime());
	}

	public final Date getDef()
	{
        Date value = null;
		try
		{
			value = (Date) getObject();
		}
		catch(UnknownValueException uve)
		{
			// Unknown maps to new Date(0), the epoch, while a stored null still returns null
			// below.
			return new java.util.Date(0);
		}
        if(value==null) return null;
        return new java.util.Date(value.getTime());
	}

	public final void set(Date value)
	{
        if( value==null ) setObject(null);
        else setObject(new java.util.Date(value.getTime()));
	}
}
