package mellano.ejbInfra.entity;

/**
 * A base interface for entity's data layer.
 * An entity's data layer should<br>
 * - Implement this interface<br>
 * - Set the 'mellano.DlEntity.class' parameter in deployment descriptor<br>
 * The data layer can have as many other functions as it wants, which
 * must be declared in public interface.
 */
public interface BaseDlEntity
{
	/**
	 * Validate that an entity with <code>pk</code> primary key exists.
	 * Return <code>pk</code> itself or another EntityPK's subclass.
	 *<p>
	 * Default behavior can be applied by inheritance from {@link DlEntityAdaptor}.
	 */
	public EntityPK findEntity(EntityPK pk)
		throws Exception;
	/**
	 * Load the entity fields into <code>entity</code>.
	 */
	public void loadEntity(EntityPK pk, Object entity)
		throws Exception;
	/**
	 * Store the entity fields. See method {@link #loadEntity} for contruction of <code>entity</code>.
	 */
	public void storeEntity(EntityPK pk, Object entity)
		throws Exception;
	/**
	 * Remove entity data from DB.
	 */
	public void removeEntity(EntityPK pk)
		throws Exception;

} /* interface BaseDlEntity */
