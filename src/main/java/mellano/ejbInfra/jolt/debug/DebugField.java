/*
 * Holds one value of one buffer field, together with its DebugDefinition and its occurrence index,
 * so a multi-occurrence field yields one instance per value. DebugMessage creates these from a
 * buffer and later reads them back to write the values into place. setStringValue turns edited
 * text into the Java type named by the definition's type code, so a caller can set a value from a
 * text field without converting it first.
 */
package mellano.ejbInfra.jolt.debug;

public class DebugField
{
    // attributes
    private DebugDefinition definition = null;
    /**
     * Zero-based index of this value among the field's occurrences; DebugMessage.setFields uses it
     * as an array index.
     */
    private int occurence = 0;
    private Object value = null;
    
    
    // constructors
    public DebugField(DebugDefinition definition, int occurence, Object value)
    {
        this.definition = definition;
        this.occurence = occurence;
        this.value = value;
    }

    //methods
    public String getName()
    {
        return definition.getName();
    }
    
    public int getOccurence()
    {
        return occurence;
    }
    
    public Object getValue()
    {
        return value;
    }
    
    public void setValue(Object value)
    {
        this.value = value;
    }
    
    public void setStringValue(String value)
    {
        // Uses the same codes as DebugDefinition.getShowType: 0 to 4 are parsed, e.g. type 1 with
        // "42" gives Integer 42, and type 1 with "" gives Integer 0. Non-numeric text makes the
        // wrapper constructor throw NumberFormatException.
        switch (definition.getType())
        {
            case 0:
                // Null or empty text becomes a zero of the field's type rather than an error.
                if (value == null || value.length() < 1)
                    this.value = new Short((short)0);
                else
                    this.value = new Short(value);
                break;
                
            case 1:
                if (value == null || value.length() < 1)
                    this.value = new Integer(0);
                else
                    this.value = new Integer(value);
                break;
                
            case 2:
                if (value == null || value.length() < 1)
                    this.value = new Byte((byte)0);
                else
                    this.value = new Byte(value);
                break;
                
            case 3:
                if (value == null || value.length() < 1)
                    this.value = new Float(0);
                else
                    this.value = new Float(value);
                break;
                
            case 4:
                if (value == null || value.length() < 1)
                    this.value = new Double(0);
                else
                    this.value = new Double(value);
                break;
                
            case 5:
                this.value = value;
                break;
                
            // Unknown codes keep the text unconverted, as for strings.
            default:
                this.value = value;
                break;
        }
    }
    
    public DebugDefinition getDefinition()
    {
        return definition;
    }
}
