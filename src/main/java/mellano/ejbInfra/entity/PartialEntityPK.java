package mellano.ejbInfra.entity;

import mellano.ejbInfra.map.CloneablePK;

/**
 * 
 *   This is an abstract EntityPK (Primary Key) class that is used for holding partial EntityPK object. 
 */
public abstract class PartialEntityPK extends CloneablePK
{
    /**
     * holds the PK object 
     */	
	protected Object pkInstance = null;
	
    /**
     * Creates a partial key holding the given PK object
     */	
	public PartialEntityPK(Object pkInstance)
	{
		this.pkInstance = pkInstance;
	}
	
	/**
	 * Knows whether the given object is a partial PK object according to the instance rules
	 * @param obj - represents the object to be checked
	 * @return true if the object is a partial key
	 */
	public abstract boolean isPartialKey(Object obj);
}
