/*
 * Holds one float as a persistent field that may be unknown. get() lets the UnknownValueException
 * from onGet through, get(defaultValue) returns the caller's fallback, and getDef() returns 0. set
 * calls onSet and stores only when the value changes or isUnknown() is true, so repeating the same
 * known value does nothing.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public final class FloatWrapper extends PersistentField
{
	private float value = 0;

	public FloatWrapper(){super();}

	public FloatWrapper(float value)
	{
		super();
		set(value);
	}

	public final float get() throws UnknownValueException
	{
		onGet();
		return value;
	}

	public final float get(float defaultValue)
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

	public final float getDef()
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

	public final void set(float value)
	{
		if(value != this.value || isUnknown())
		{
			onSet();
			this.value = value;
		}
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof FloatWrapper)) return false;
		try
		{
			if (this.get() == ((FloatWrapper) obj).get()) return true;
			else return false;
		}
		catch (UnknownValueException e)
		{
			if (this.isUnknown() && ((FloatWrapper) obj).isUnknown()) return true;
			else return false;
		}
	}

	public int hashCode()
	{
		// The cast truncates toward zero, so -1.5f hashes as -1; an unknown field hashes as 0.
		return (int) getDef();
	}
}
