/*
 * Holds the data for one link as plain mutable fields: the owning AttributeElement, a service name
 * and instance name, a direction, a field name and type, and an in rule and an out rule. Every
 * field starts as null. Each setter stores its argument without any check, so each getter returns
 * null until it is set. Callers may fill the fields in any order.
 */
package mellano.ejbInfra.dl.datatypes;

/**
 * This class responsible for holding all the info for a link elements between a jolt service (in or/and out)
 * and oan attribute
 */

public class LinkElement
{
    /**
     * This back-reference is set only through setLinkContainer, and nothing here keeps it
     * consistent with the attribute's own list of links.
     */
    private AttributeElement container = null;
    private String serviceName = null;
    private String serviceInstanceName = null;
    /**
     * Kept as free text with no check on the allowed values, so any string, including null, is
     * accepted.
     */
    private String linkDirection = null;
    private String fieldName = null;
    private String fieldType = null;
    /**
     * The in and out rules are independent, so either or both may stay null.
     */
    private RuleElement inRule = null;
    private RuleElement outRule = null;

    /**
     * Creates an empty link, and the fields must then be filled through the setters.
     */
    public LinkElement()
    {
        
    }
    public AttributeElement getLinkContainer()
    {
        return this.container;
    }
    
    public void setLinkContainer(AttributeElement container)
    {
        this.container= container;
    }
    
    public String getServiceName()
    {
        return this.serviceName;
    }

    public void setServiceName(String name)
    {
        this.serviceName= name;
    }
    
    public String getServiceInstanceName()
    {
        return this.serviceInstanceName;
    }

    public void setServiceInstanceName(String instanceName)
    {
        this.serviceInstanceName= instanceName;
    }
    
    public String getFieldName()
    {
        return this.fieldName;
    }

    public void setFieldName(String fName)
    {
        this.fieldName= fName;
    }
   
    public String getLinkDirection()
    {
        return this.linkDirection;
    }

    public void setLinkDirection(String linkDirection)
    {
        this.linkDirection= linkDirection;
    }
    
    public String getFieldType()
    {
        return this.fieldType;
    }

    public void setFieldType(String fType)
    {
        this.fieldType= fType;
    }
        
    public RuleElement getInRule()
    {
        return this.inRule;
    }

    public void setInRule(RuleElement rule)
    {
        this.inRule= rule;
    }

    public RuleElement getOutRule()
    {
        return this.outRule;
    }

    public void setOutRule(RuleElement rule)
    {
        this.outRule= rule;
    }
    
}
