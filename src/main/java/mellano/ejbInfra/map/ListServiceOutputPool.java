package mellano.ejbInfra.map;

import mellano.enjutil.resourcePool.ResourcePool;

public class ListServiceOutputPool extends ResourcePool {

	/**
	 * Constructs new pool.
	 */
	public ListServiceOutputPool() {
	  super.init(null);
	}


	/**
	 * Validates provided resource.
	 * Every resource is considered valid.
	 *
	 * @param resorce - Object that represents expire-able resource.
	 */
	protected  boolean validateResource(Object resorce) {
		return true;
	}


	/**
	 * Creates new resource for the pool.
	 */
	protected  Object createResource() {
		return new ListServiceOutput();
	}


	/**
	 * Cleanup expired resources.
	 *
	 * @param resource - Object that represents expired resource.
	 */
	protected  void expireResource(Object resource) {
		resource = null;
	}

}
