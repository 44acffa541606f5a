// Stands in for the maker's UAMS product (mellano.uams, user access management; served by no registry):
// the manager whose cached user access data refresh() drops, counting the refreshes.
package mellano.uams;

public class UamsManager
{
	private int refreshes = 0;

	public synchronized void refresh()
	{
		refreshes++;
	}

	public synchronized int getRefreshCount()
	{
		return refreshes;
	}
}
