// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// a pool that hands released resources out again and creates new ones when none is free.
package mellano.enjutil.resourcePool;

import java.util.Vector;

public abstract class ResourcePool
{
	private Vector free = new Vector();

	/**
	 * Starts the pool empty, expiring resources it holds.
	 * @param config pool settings; the callers give none
	 */
	protected synchronized void init(Object config)
	{
		while (!free.isEmpty())
		{
			expireResource(free.lastElement());
			free.removeElementAt(free.size() - 1);
		}
	}

	public synchronized Object getIndividualResource()
	{
		while (!free.isEmpty())
		{
			Object resource = free.lastElement();
			free.removeElementAt(free.size() - 1);
			if (validateResource(resource))
				return resource;
			expireResource(resource);
		}
		return createResource();
	}

	public synchronized void releaseResource(Object resource)
	{
		if (!free.contains(resource))
			free.addElement(resource);
	}

	protected abstract boolean validateResource(Object resource);

	protected abstract Object createResource();

	protected abstract void expireResource(Object resource);
}
