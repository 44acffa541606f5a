/*
 * Holds one char as a persistent field that may be unknown. get() lets the UnknownValueException
 * from onGet through, get(defaultValue) returns the caller's fallback, and getDef() returns the
 * zero char. set calls onSet and stores only when the value changes or isUnknown() is true, so
 * repeating the same known value does nothing.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public final class CharWrapper extends PersistentField
{
	private char value = 0;

	public CharWrapper(){super();}

	public CharWrapper(char value)
	{
		super();
		set(value);
	}

	public final char get() throws UnknownValueException
	{
		onGet();
		return value;
	}

	public final char get(char defaultValue)
	{
		try
		{
			onGet();
		}
		catch(UnknownValueException uve)
		{
			return defaultValue;
		}
		return value;
	}

	public final char getDef()
	{
		try
		{
			onGet();
		}
		catch(UnknownValueException uve)
		{
			return 0;
		}
		return value;
	}

	public final void set(char value)
	{
		if(value != this.value || isUnknown())
		{
			onSet();
			this.value = value;
		}
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof CharWrapper)) return false;
		try
		{
			if (this.get() == ((CharWrapper) obj).get()) return true;
			else return false;
		}
		catch (UnknownValueException e)
		{
			if (this.isUnknown() && ((CharWrapper) obj).isUnknown()) return true;
			else return false;
		}
	}

	public int hashCode()
	{
		// The char widens to its numeric code as an int, so 'A' hashes as 65; an unknown field
		// hashes as 0.
		return getDef();
	}
}
