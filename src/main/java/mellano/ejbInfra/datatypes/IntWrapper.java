/*
 * Holds one int as a persistent field that may be unknown. get() lets the UnknownValueException
 * from onGet through, get(defaultValue) returns the caller's fallback, and getDef() returns 0. set
 * calls onSet and stores only when the value changes or isUnknown() is true, so repeating the same
 * known value does nothing.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public final class IntWrapper extends PersistentField
{
	private int value = 0;

	public IntWrapper(){super();}

	public IntWrapper(int value)
	{
		super();
		set(value);
	}

	public final int get() throws UnknownValueException
	{
		onGet();
		return value;
	}

	public final int get(int defaultValue)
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

	public final int getDef()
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

	public final void set(int value)
	{
		if(value != this.value || isUnknown())
		{
			onSet();
			this.value = value;
		}
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof IntWrapper)) return false;
		try
		{
			if (this.get() == ((IntWrapper) obj).get()) return true;
			else return false;
		}
		catch (UnknownValueException e)
		{
			if (this.isUnknown() && ((IntWrapper) obj).isUnknown()) return true;
			else return false;
		}
	}

	public int hashCode()
	{
		// The value is its own hash; an unknown field hashes as 0 through getDef, the same as a
		// known 0.
		return getDef();
	}
}
