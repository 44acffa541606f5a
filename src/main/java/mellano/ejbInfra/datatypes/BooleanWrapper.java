/*
 * Holds one boolean as a persistent field that may be unknown. Reads call onGet first, which can
 * throw UnknownValueException: get() passes it on, while get(defaultValue) and getDef() return a
 * fallback instead. set calls onSet and stores the value only when it differs or while isUnknown()
 * is true.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public final class BooleanWrapper extends PersistentField
{
	private boolean value = false;

	public BooleanWrapper(){super();}

	public BooleanWrapper(boolean value)
	{
		super();
		set(value);
	}

	public final boolean get() throws UnknownValueException
	{ 
		onGet(); 
		return value;
	}

	public final boolean get(boolean defaultValue)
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

	public final boolean getDef()
	{
		try
		{
			onGet();
		}
		catch(UnknownValueException uve)
		{
			return false;
		}
		return value;
	}

	public final void set(boolean value)
	{
		// Without the isUnknown test, setting false while unknown would skip onSet, because false
		// matches the field's initial value.
		if(value != this.value || isUnknown())
		{
			onSet();
			this.value = value;
		}
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof BooleanWrapper)) return false;
		try
		{
			if (this.get() == ((BooleanWrapper) obj).get()) return true;
			else return false;                
		}
		catch (UnknownValueException e)
		{
			if (this.isUnknown() && ((BooleanWrapper) obj).isUnknown()) return true; 
			else return false;                
		}
	}                                                                                          

	public int hashCode()
	{
		return getDef() ? 1 : 0;
	}
}
