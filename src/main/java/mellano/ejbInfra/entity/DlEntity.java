package mellano.ejbInfra.entity;

import mellano.ejbInfra.map.ActiveEntities;
import mellano.ejbInfra.map.BeanData;

/**
 * An interface to a data layer object, which accesses entity fields data in DB.
 * An entity's implementation class should<br>
 * - Implement this interface<br>
 * - Set the deployment descriptor parameter 'mellano.DlEntity.class' to hold the
 * dataLayer class name.<br>
 *<p>
 * The data layer can have as many other functions as it wants, which must
 * be declared in public interface of the data layer.
 */
public interface DlEntity
{
	/**
	 * Load the entity fields.
	 */
	public void loadEntity(BeanData entity, ActiveEntities activeEntities) throws Exception;
	/**
	 * Store the entity fields.
	 */
	public void storeEntity(BeanData entity, ActiveEntities activeEntities) throws Exception;
	/**
	 * Remove entity data from DB.
	 */
	public void removeEntity(BeanData entity, ActiveEntities activeEntities) throws Exception;
} /* interface DlEntity */
