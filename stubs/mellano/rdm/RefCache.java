// Stands in for the maker's RDM product (reference data management; served by no registry):
// the reference data cache, which emptyCache empties, counting how often.
package mellano.rdm;

public class RefCache
{
	private int empties = 0;

	public synchronized void emptyCache()
	{
		empties++;
	}

	public synchronized int getEmptyCount()
	{
		return empties;
	}
}
