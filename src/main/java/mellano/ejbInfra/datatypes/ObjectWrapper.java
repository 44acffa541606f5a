/*
 * Base for persistent fields that hold an object reference, which may be null, with the same
 * unknown-value handling as the primitive wrappers. Subclasses read and write only through the
 * protected getObject and setObject, which call onGet and onSet.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public abstract class ObjectWrapper extends PersistentField
{
	private Object object = null;

	public ObjectWrapper(){ super();}

	public ObjectWrapper(Object object) 
	{ 
        super();
		setObject(object);
	}

	protected final Object getObject() throws UnknownValueException 
	{
		onGet(); 
		return object;
	}

	protected final void setObject(Object value)
	{
		// Two nulls or the same reference count as equal; otherwise equals decides, and it is
		// called only when both sides are non-null.
		boolean areEqual = (object == value) ||
						   ((object != null) && (value != null) && object.equals(value));

		if (!areEqual || isUnknown()) 
		{
			onSet();
			this.object = value;
		}
	}


	public boolean equals(Object obj)
	{
        // This requires an exact class match, so two different subclasses never compare equal,
        // even with equal contents.
        if( obj == null || getClass() != obj.getClass() ) return false;

		try
		{
			Object thisValue = getObject();
			Object otherValue = ((ObjectWrapper) obj).getObject();
			return thisValue == null ? otherValue == null : thisValue.equals(otherValue);
		}
		catch (UnknownValueException e)
		{
			if (this.isUnknown() && ((ObjectWrapper) obj).isUnknown()) return true; 
			else return false;
		}
	}

	public int hashCode()
	{
		try
		{
			Object thisValue = getObject();
			return thisValue == null ? 0 : thisValue.hashCode();
		}
		catch (UnknownValueException e)
		{
			return 0;
		}
	}
}
