/*
 * Typed Vector view over ObjectWrapper: get casts the stored object and throws while the value is
 * unknown, and get(defaultValue) returns the caller's default instead.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

import java.util.Vector;

public class VectorWrapper extends ObjectWrapper
{
	public final Vector get() throws UnknownValueException	{ return (Vector) getObject();}
	public final Vector get(Vector defaultValue)		
	{
		Vector value = null;
		try
		{
			value = (Vector)getObject();
		}
		catch(UnknownValueException uve)
		{
			// Only the unknown state yields the default; a known null comes back as null.
			return defaultValue;
		}
		return value;
	}
	public final void set(Vector value)					{ setObject(value);}
}
