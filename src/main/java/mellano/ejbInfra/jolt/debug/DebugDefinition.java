/*
 * Wraps one JoltParam as a read-only view for debugging. It passes through the parameter's name,
 * id, type code, maximum occurrences and maximum length. getShowType turns the numeric type code
 * into a display label. DebugField and DebugMessage build these to describe buffer fields.
 */
package mellano.ejbInfra.jolt.debug;

import bea.jolt.JoltParam;

public class DebugDefinition
{
    // attributes
    private JoltParam joltParam = null;
    
    //constructor
    public DebugDefinition(JoltParam joltParam)
    {
        this.joltParam = joltParam;
    }
    
    //methods
    public String getName()
    {
        return joltParam.getName();
    }
    
    public int getId()
    {
        return joltParam.getID();
    }
    
    public int getType()
    {
        return joltParam.getType();
    }
    
    public String getShowType()
    {
        // Codes 0 to 5 map to the labels below; any other code keeps "UNKNOWN".
        String result = "UNKNOWN";
        switch (getType())
        {
        case 0:
            result = "Short";
            break;
        case 1:
            result = "Integer";
            break;
        case 2:
            result = "Byte";
            break;
        case 3:
            result = "Float";
            break;
        case 4:
            result = "Double";
            break;
        case 5:
            result = "String";
            break;
        default:
            break;
        }
        return result;
    }
    
    public int getMaxOccurences()
    {
        return joltParam.getMaxOccurrence();
    }
    
    public int getMaxSize()
    {
        return joltParam.getMaxLength();
    }
}
