// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// an object that is handed the client context.
package mellano.enjutil.session;

public interface ClientContextReceiver
{
	public void setClientContext(ClientContext context);
}
