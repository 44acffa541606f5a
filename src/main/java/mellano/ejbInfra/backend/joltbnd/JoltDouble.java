package mellano.ejbInfra.backend.joltbnd;

import bea.jolt.JoltRemoteService;

/**
 * The representation of jolt field of type <code>double</code>. <br>
 */
public class JoltDouble extends JoltParamField
{
    /**
    * Constructs the Jolt field for <code>double</code>!!!.<br>
    * <b>Note!</b> - To mark the field as empty, invoke JoltDouble(String,double,boolean)
    * Use JoltParamField methods in order to manipulate the field.<br>
    * If using this field as input field once it should be set to correct value.
    * @param fieldName    Field name of the Jolt parameter
    * @param value        Field value for the Jolt parameter
    * @see JoltParamField
    * @see JoltParamField#setFieldName
    * @see JoltParamField#setValue
    * @see JoltParamField#setMandatoryValue
    * @see JoltParamField#setEmpty
    */
    public JoltDouble(String fieldName, double value)
    {
        // set clears the empty flag through setValue, so a fresh field always holds a value.
        setFieldName(fieldName);
        set(value);      
    }
    
    /**
     * Constructs the Jolt field for <code>double</code>!!!.<br>
     * Use JoltParamField methods in order to manipulate the field.<br>
     * @param fieldName    Field name of the Jolt parameter
     * @param value        Field value for the Jolt parameter
     * @param empty        Indicates whether the field should be marked as empty
     * @see JoltParamField
     * @see JoltParamField#setFieldName
     * @see JoltParamField#setValue
     * @see JoltParamField#setMandatoryValue
     * @see JoltParamField#setEmpty
     */
     public JoltDouble(String fieldName, double value, boolean empty)
     {
        this(fieldName, value);    
        // Must follow this(...), because set inside that call resets empty to false.
        if(empty) setEmpty();
     }

    /**
      * Set the input value to the object. 
      * @param value    The value to set
      */
      public void set(double value)
      {
         this.setValue(new Double(value));
      }
    
    /**
      * Get the double value of this object.
      * @return double
	 * @throws NoSuchFieldError if the field is empty
      */
      public double get()
      {
        // NoSuchFieldError when empty; ClassCastException if setValue stored something other than
        // Double.
        return (((Double)getValue()).doubleValue());            
      }
    
    /** 
     * Method for the <code>JoltBackendProcedure</code> to put the <code>double</code> in the Jolt FML
     * buffer.
     * In case that there is no Jolt service then nothing is stored.
     * @param dst            The object which the parameter will be stored in.
     *                         In our case will be a JoltBackendProcedure
     * @param itemNum        The item index of the parameter (in the JoltParam).
     * @throws Exception    If failed storing the parameter.
     */
    public void store(Object dst, int itemNum) throws Exception
    {
        // Get the jolt service.
        JoltRemoteService service = ((JoltBackendProcedure)dst).getJoltRemoteService();
        // Check if the service is valid.
        if(service != null)
        {
                // With a null service nothing is stored; dst is cast without a type check, so a
                // non-procedure gives ClassCastException.
                try
                {
                    service.setDoubleItem(getFieldName(), itemNum, get());
                }
                catch(Throwable t)
                {
                    // Any Throwable, including NoSuchFieldError from an empty field, is turned
                    // into an Exception naming only the field.
                    throw new Exception("Failed to store " + getFieldName());
                }
            }
    }    

     /** 
    * Method for the <code>JoltBackendProcedure</code> to get <code>double</code>
     * from the Jolt FML buffer.
     * If the value isn't available in the buffer then the default value will be set.
     * @param src            The object which the parameter will be retrived from.
     * 							In our case will be a JoltBackendProcedure
     * @param itemNum        The item index of the parameter (in the JoltParam).
    * @throws Exception    If retrieve fails.
    */
    public void retrieve(Object src, int itemNum) throws Exception
    {
        // With a null service the field keeps its current value and empty flag.
        if(src instanceof JoltBackendProcedure)
        {
            // Get the Jolt service
            JoltRemoteService service = ((JoltBackendProcedure)src).getJoltRemoteService();
            // If there is such a service
            if(service != null)
            {            
                // Try to retrieve the value of this parameter.
                // If the returned value from retrieve operation is "null" then
                // We will set the default value to out parameter!!!
                double res = service.getDoubleItemDef(getFieldName(), itemNum, getDef());
                set(res);
            }
        }
        else
        {
            String text = "Retrieve failed : procedure isn't instance of JoltBackendProcedure";
            throw new Exception(text);
        }
    }
           
    /**
      * returns the retrieve default <code>double</code> value
      * @return double
      */
      protected double getDef()
      {
        // Ignores the empty flag, so the constructor value is the default: JoltDouble("F", 2.5,
        // true) with the item missing from the buffer becomes non-empty with 2.5.
        return (((Double)getDefValue()).doubleValue());        
      }
}
