// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// a request on a parsed XML source: it reads the document into its response object.
package mellano.enjutil.xml;

import org.w3c.dom.Document;

public interface StateHandler
{
	public void setResponseObject(Object response) throws Exception;

	public void handleDocument(Document document) throws Exception;
}
