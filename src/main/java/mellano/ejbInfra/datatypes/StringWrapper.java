/*
 * Typed String view over ObjectWrapper, with a get that throws when the value is unknown, a get
 * that returns the caller's default instead, and getDef, which returns an empty string.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public class StringWrapper extends ObjectWrapper
{
	public StringWrapper(){super();}

	public StringWrapper(String value)
	{
		super();
		// Passes the value on even when it is null, unlike the Date and Timestamp constructors.
		setObject(value);
	}

	public final String get() throws UnknownValueException	{ return (String) getObject();}
	public final String get(String defaultValue)		
	{
		String value = null;
		try
		{
			value = (String)getObject();
		}
		catch(UnknownValueException uve)
		{
			return defaultValue;
		}
		return value;
	}
	public final String getDef()		
	{
		String value = null;
		try
		{
			value = (String)getObject();
		}
		catch(UnknownValueException uve)
		{
			return "";
		}
		// A known null is returned as is; only the unknown state maps to the empty string.
		return value;
	}
	public final void set(String value)					{ setObject(value);}
}
