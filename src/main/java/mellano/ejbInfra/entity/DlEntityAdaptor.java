package mellano.ejbInfra.entity;

/**
 * A class to be extended by implementors of DL objects. It default protects
 * implementors from changing of interface of DL object.
 */
abstract public class DlEntityAdaptor
	implements BaseDlEntity
{
	/**
	 * Default implementation: returns <code>pk</code> unchanged.
	*/
	public EntityPK findEntity(EntityPK pk)
		throws Exception
	{
		return pk;
	} /* findEntity() */

} /* abstract class DlEntityAdaptor */
