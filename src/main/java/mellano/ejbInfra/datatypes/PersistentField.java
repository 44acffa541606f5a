/*
 * Base for a named persistent value that records whether it has been assigned and reports reads
 * and writes to an optional host container. A subclass calls onGet before returning its value; it
 * notifies the host and then throws UnknownValueException while the field is unknown. The subclass
 * calls onSet after storing a value, which marks the field known and then calls the host's
 * fieldModified and onFieldSet. The host is transient, so after deserialization setHost must be
 * called again, or no callbacks fire and isModified returns false.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;
import mellano.ejbInfra.util.Log;
import mellano.enjutil.general.ReflectionCache;

import java.io.Serializable;
import java.lang.reflect.Method;

public abstract class PersistentField implements Serializable
{
	/**
	 * Starts true; onSet clears it and setUnknown sets it again.
	 */
	private boolean unknown           = true;
	private String name               = null;
	private transient PersistentFieldContainer host = null;

	public String getName()   { return name;}
	public void   setName(String newName) 
	{
		// Renaming a field that already has a name logs the old and new names, while a first
		// assignment or the same name again is silent.
		if (name != null && !name.equals(newName))
			Log.log(null,"ejbInfra_PERSISTENT_FIELD_SET",new Object[]{name,newName},null,null);
		name = newName;
	}

	protected final void onGet() throws UnknownValueException
	{
		// The host is told of the read even when the read then throws for an unknown value.
		if (host != null) host.onFieldGet(this);
		if (unknown) 
			throw new UnknownValueException();
	}
	
	protected final void onSet()
	{
		// Cleared before the host callbacks, so the host already sees the field as known.
		unknown = false;
		if (host != null) 
		{
			host.fieldModified(this);
			host.onFieldSet(this);
		}
	}
	
	public final void setUnknown()
	{
		unknown = true;
	}
	
	public final boolean isUnknown()
	{
		return unknown;
	}
	
	public final boolean isModified()
	{
		if (host != null)
			return host.isFieldModified(this);
		else
			return false;
	}
		
	
	/**
	 * Sets the host that contains the Persistent field
	 */
	public final void setHost(PersistentFieldContainer host)
	{
		this.host = host;
	}
	
	/**
	 * returns the getter Method
	 */
	public final Method getter()
	{
		Method theGetter =null;
		try 
		{
			theGetter = ReflectionCache.getInstance().getGetterMethod(this.getClass());
		}
		catch (NoSuchMethodException e)
		{
			// On lookup failure the error is logged and null is returned.
			Log.log(null,"ejbInfra_FAILED_TO_GET_GET_METHOD",new Object[]{this.getClass()},null,e);
		}
		return theGetter;
	}
	
	/**
	 * returns the setter Method
	 */
	public final Method setter()
	{
		Method theSetter =null;
		String currName;
		Method[] methods;

		// Returns the first declared method named set on the runtime subclass, in the order of the
		// returned array, or null if there is none.
		methods = ReflectionCache.getInstance().getDeclaredMethods(this.getClass());
		for (int i=0; i < methods.length; i++)
		{
			Method currMethod = methods[i];
			currName          = methods[i].getName();

			if (currName.equals("set"))
			{
				theSetter = currMethod;
				break;
			}
		} 
		return theSetter;
	}
}
