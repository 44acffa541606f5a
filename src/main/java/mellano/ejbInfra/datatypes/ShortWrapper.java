/*
 * Holds one short as a persistent field that may be unknown. get() lets the UnknownValueException
 * from onGet through, get(defaultValue) returns the caller's fallback, and getDef() returns 0. set
 * calls onSet and stores only when the value changes or isUnknown() is true, so repeating the same
 * known value does nothing.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public final class ShortWrapper extends PersistentField
{
	private short value = 0;

	public ShortWrapper(){super();}

	public ShortWrapper(short value)
	{
		super();
		set(value);
	}

	public final short get() throws UnknownValueException
	{
		onGet();
		return value;
	}

	public final short get(short defaultValue)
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

	public final short getDef()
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

	public final void set(short value)
	{
		if(value != this.value || isUnknown())
		{
			onSet();
			this.value = value;
		}
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof ShortWrapper)) return false;
		try
		{
			if (this.get() == ((ShortWrapper) obj).get()) return true;
			else return false;
		}
		catch (UnknownValueException e)
		{
			if (this.isUnknown() && ((ShortWrapper) obj).isUnknown()) return true;
			else return false;
		}
	}

	public int hashCode()
	{
		// The short widens to int unchanged, so -5 hashes as -5; an unknown field hashes as 0.
		return getDef();
	}
}
