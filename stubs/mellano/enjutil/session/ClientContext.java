// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// what a client gives its session helpers: the current user session and a naming context.
package mellano.enjutil.session;

import javax.naming.Context;

public interface ClientContext
{
	public Object getCurrentSession() throws Exception;

	public Context getContext() throws Exception;
}
