package mellano.ejbInfra.entity;

import mellano.ejbInfra.map.CloneablePK;

/**
 * A base class for entities' primary keys.
 * EJB entities must have a primary key object. 
 * All primary keys must inherit this class.<br>
 * <b>It is strongly recommended to extend this class directly so the primary key
 * would implement <code>equals</code> and <code>hashCode</code> functions
 * reflecting the entity's business essence.</b>
 */
abstract public class EntityPK extends CloneablePK
{
	/**
	 * Is it the same entity?
	 */
	abstract public boolean equals(Object o);
	/**
	 * Hash code consistent with {@link #equals}.
	 */
	abstract public int hashCode();
} /* abstract class EntityPK */
