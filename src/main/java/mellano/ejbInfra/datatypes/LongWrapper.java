/*
 * Holds one long as a persistent field that may be unknown. get() lets the UnknownValueException
 * from onGet through, get(defaultValue) returns the caller's fallback, and getDef() returns 0. set
 * calls onSet and stores only when the value changes or isUnknown() is true, so repeating the same
 * known value does nothing.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public final class LongWrapper extends PersistentField
{
	private long value = 0;

	public LongWrapper(){super();}

	public LongWrapper(long value)
	{
		super();
		set(value);
	}

	public final long get() throws UnknownValueException
	{
		onGet();
		return value;
	}

	public final long get(long defaultValue)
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

	public final long getDef()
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

	public final void set(long value)
	{
		if(value != this.value || isUnknown())
		{
			onSet();
			this.value = value;
		}
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof LongWrapper)) return false;
		try
		{
			if (this.get() == ((LongWrapper) obj).get()) return true;
			else return false;
		}
		catch (UnknownValueException e)
		{
			if (this.isUnknown() && ((LongWrapper) obj).isUnknown()) return true;
			else return false;
		}
	}

	public int hashCode()
	{
		// The cast keeps only the low 32 bits, so 4294967297L (2^32 + 1) hashes as 1.
		return (int) getDef();
	}
}
