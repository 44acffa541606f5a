// Stands in for the maker's RDM product (reference data management; served by no registry), whose factory
// event.handlers.RdmEventHandler is named with -factoryClassName and reaches by reflection: the one
// factory and its reference data cache.
package mellano.rdm;

public class RdmFactory
{
	private static RdmFactory instance = new RdmFactory();
	public RefCache refCache = new RefCache();

	public static RdmFactory getInstance()
	{
		return instance;
	}
}
