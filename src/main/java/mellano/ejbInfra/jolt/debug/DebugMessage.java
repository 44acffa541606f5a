/*
 * Captures one service call's buffer for debugging. It stores the service name, the definition as
 * text, the JoltBuffer and a direction flag. getFields flattens the buffer into DebugField
 * objects, one per occurrence of each field, each described by a DebugDefinition. setFields takes
 * such a list back and writes each value into the array from getFieldValues at its occurrence
 * index. Every definition lookup rebuilds a JoltDefinition from the stored text.
 */
package mellano.ejbInfra.jolt.debug;

import mellano.ejbInfra.jolt.JoltBuffer;

import bea.jolt.JoltDefinition;
import bea.jolt.JoltParam;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class DebugMessage
        implements Serializable
{
    static final long serialVersionUID = -6697644236327055791L;
    
    // attributes
    private String serviceName = null;
    private String definition = null;
    private JoltBuffer joltBuffer = null;
    private boolean in = false;
    
    // constructor
    public DebugMessage(String serviceName, JoltDefinition def, JoltBuffer joltBuffer, boolean in)
    {
        this.serviceName = serviceName;
        // Only the definition's text form is kept; a null definition stays null here.
        this.definition = def==null?null:def.toString();
        this.joltBuffer = joltBuffer;
        this.in = in;
    }

    //methods
    public String getServiceName()
    {
        return serviceName;
    }
    
    public JoltDefinition getJoltDefinition()
    {
        // Joins service name, slash and stored text, e.g. service S with text T gives "S/T"; a
        // null definition text is appended as the word null.
        StringBuffer sb = new StringBuffer(serviceName)
                .append('/')
                .append(definition);
        return new JoltDefinition(sb.toString());
    }
    
    public JoltBuffer getJoltBuffer()
    {
        return joltBuffer;
    }
    
    public boolean isIn()
    {
        return in;
    }
    
    public Vector getFields()
    {
        Vector result = new Vector();
        
        Enumeration e = joltBuffer.getFieldNames();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();
            Object[] values = joltBuffer.getFieldValues(name);
            // A field holding two values yields occurrences 0 and 1, and each value gets its own
            // newly built definition.
            for (int i=0; i<values.length; i++)
                result.addElement(new DebugField(getDefinition(name), i, values[i]));
        }
        return result;
    }
    
    public void setFields(Vector fields)
    {
        Enumeration fieldList = fields.elements();
        while (fieldList.hasMoreElements())
        {
            DebugField field = (DebugField) fieldList.nextElement();
            Object[] values = joltBuffer.getFieldValues(field.getName());
            // An occurrence at or beyond the array's length throws ArrayIndexOutOfBoundsException.
            values[field.getOccurence()] = field.getValue();
        }
    }
    
    public Vector getDefinitions()
    {
        Vector result = new Vector();
        JoltDefinition joltDefinition = getJoltDefinition();
        Enumeration params = joltDefinition.getParams();
        while (params.hasMoreElements())
            result.addElement(new DebugDefinition((JoltParam) params.nextElement()));
        return result;
    }
    
    public DebugDefinition getDefinition(String name)
    {
        JoltParam joltParam = getJoltDefinition().getParam(name);
        return new DebugDefinition(joltParam);
    }
}
