/*
 * Holds one byte as a persistent field that may be unknown. get() lets the UnknownValueException
 * from onGet through, get(defaultValue) returns the caller's fallback, and getDef() returns 0. set
 * calls onSet and stores only when the value changes or isUnknown() is true, so repeating the same
 * known value does nothing.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public final class ByteWrapper extends PersistentField
{
	private byte value = 0;

	public ByteWrapper(){super();}

	public ByteWrapper(byte value)
	{
		super();
		set(value);
	}

	public final byte get() throws UnknownValueException
	{
		onGet();
		return value;
	}

	public final byte get(byte defaultValue)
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

	public final byte getDef()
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

	public final void set(byte value)
	{
		if(value != this.value || isUnknown())
		{
			onSet();
			this.value = value;
		}
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof ByteWrapper)) return false;
		try
		{
			if (this.get() == ((ByteWrapper) obj).get()) return true;
			else return false;
		}
		catch (UnknownValueException e)
		{
			if (this.isUnknown() && ((ByteWrapper) obj).isUnknown()) return true;
			else return false;
		}
	}

	public int hashCode()
	{
		// The byte widens to int unchanged, so -3 hashes as -3; an unknown field hashes as 0
		// through getDef.
		return getDef();
	}
}
