/*
 * Typed Object[] view over ObjectWrapper's stored object: get casts it and throws while the value
 * is unknown, and get(defaultValue) returns the caller's default instead.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public class ArrayWrapper extends ObjectWrapper
{
	public final Object[] get() throws UnknownValueException	{ return (Object[]) getObject();}
	public final Object[] get(Object[] defaultValue)		
	{
		Object[] value = new Object[0];
		try
		{
			value = (Object[]) getObject();
		}
		catch(UnknownValueException uve)
		{
			// Only the unknown state yields the default, so a known null still comes back as null.
			return defaultValue;
		}
		return value;
	}
	public final void set(Object[] value)					{ setObject(value);}
}
