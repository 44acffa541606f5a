// Stands in for the maker's UAMS product (mellano.uams, user access management; served by no registry),
// which event.handlers.UamsEventHandler reaches by reflection: the system's one manager.
package mellano.uams;

public class UamsSystem
{
	private static UamsManager manager = new UamsManager();

	public static UamsManager getUamsManager()
	{
		return manager;
	}
}
