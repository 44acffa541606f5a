/*
 * Holds one double as a persistent field that may be unknown. get() lets the UnknownValueException
 * from onGet through, get(defaultValue) returns the caller's fallback, and getDef() returns 0. set
 * calls onSet and stores only when the value changes or isUnknown() is true, so repeating the same
 * known value does nothing.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public final class DoubleWrapper extends PersistentField
{
	private double value = 0;

	public DoubleWrapper(){super();}

	public DoubleWrapper(double value)
	{
		super();
		set(value);
	}

	public final double get() throws UnknownValueException
	{
		onGet();
		return value;
	}

	public final double get(double defaultValue)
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

	public final double getDef()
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
	public final void set(double value)
	{
		if(value != this.value || isUnknown())
		{
			onSet();
			this.value = value;
		}
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof DoubleWrapper)) return false;
		try
		{
			if (this.get() == ((DoubleWrapper) obj).get()) return true;
			else return false;
		}
		catch (UnknownValueException e)
		{
			if (this.isUnknown() && ((DoubleWrapper) obj).isUnknown()) return true;
			else return false;
		}
	}

	public int hashCode()
	{
		// The cast truncates toward zero, so 2.9 and 2.1 both hash as 2; an unknown field hashes
		// as 0.
		return (int) getDef();
	}
}
