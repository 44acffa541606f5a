package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.ParamField;

/**
 * This abstract class should be used for every parameter in the Jolt Param classes that
 * were used to send data to the RM.
 */
public abstract class JoltParamField implements ParamField
{
    /**
     * A fresh field has a null value and is not empty, so getValue returns null instead of
     * throwing.
     */
    private String    fieldName = null;
    private Object    value = null;
	private boolean   empty = false;
	
    
    public JoltParamField()
    {
    }

    /** 
	* Set the name of this Jolt field. 
    * @param fieldName    The name to set
    */
    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    /**
	* Get the name of this Jolt parameter
    * @return name
    */
    public String getFieldName()
    {
        return fieldName;
    }

	/**
	 * Set a value to this parameter
	 * @param value The value to set. In order to set primitive types use their 'Object' version
	 *		 (e.g. int -> Integer) 
	 */
	public void setValue(Object value)
	{
		// Accepts null, and always clears empty, so any set after setEmpty makes the field usable
		// again.
		this.value = value;
		// If field was set to empty, restore it...
		empty = false;
	}
	
	/**
	 * Same as setValue. Used in order to indicate that the field must not be empty.
	 * It is recommended to use this method only when you are sure that this field is 
	 * absolutely mandatory.<br>
	 * <code>NULL</code> is never a valid value for a mandatory field!
	 * @param value    Field value
	 * @throws RuntimeException If value to be set is <code>null</code>
	 */
	public void setMandatoryValue(Object value)
	{
		// Only null is rejected; nothing records the field as mandatory, so a later setValue(null)
		// or setEmpty is still accepted.
		if(value == null)
		{
			String text = "fieldName : " + this.fieldName + " is mandatory can't be set to null";
			throw new RuntimeException(text);
		}
		else
			setValue(value);
	}
	
	/**
	 * Get the value that was set for this parameter
	 * @return Object    An object representation of the value. In order to retrieve the primitive
	 *         types cast it to the Object wrapper and then use it's method to retrieve the
	 *         original value (e.g. Integer.intValue)
	 * @throws NoSuchFieldError if the field is empty
	 * @see JoltParamField#setEmpty()
	 */
	public Object getValue()
	{
		// Throws an Error, not an Exception, so catch(Exception) blocks in callers do not catch
		// it.
		if(empty)
			throw new NoSuchFieldError("Trying to get value of empty Jolt field. Field name: " + getFieldName());
		else
			return value;
	}

	/**
	 * This field can be used in order to indicate that the field is empty. This can be set on
	 * output fields in order to indicate that this field wasn't returned from the
	 * system and thus needs to be ignored.<br>
	 * DO NOT USE!!! on input Jolt parameters
	 * IMPORTANT NOTE: invoking setEmpty and then setValue will cause the field to be marked as
	 * non-empty (setEmpty will be ignored).
	 */
	public void setEmpty()
	{
		// The old value is kept; getDefValue still returns it while the field is empty.
		empty = true;
	}
	
	/**
	 * This field is used mainly internally
	 * @return boolean    Returns if the field marked as empty
	 */
	public boolean isEmpty()
	{
		return empty;
	}
	
	/**
	 * Used for retrieve method (located in children of this class) 
	 * @return Object    The value of jolt field
	 */
	protected Object getDefValue()
	{
		// Skips the empty check, so subclasses' retrieve can use the current value as the default
		// even for an empty field.
		return value;
	}
}
