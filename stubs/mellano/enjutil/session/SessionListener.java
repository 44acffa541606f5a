// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// told when a user session starts and ends.
package mellano.enjutil.session;

public interface SessionListener
{
	public void startSession(Object session) throws Exception;

	public void endSession(Object session) throws Exception;
}
