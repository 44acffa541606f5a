// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// the message handling services' failure.
package mellano.enjutil.messageHandling.exceptions;

public class GeneralException extends Exception
{
	public GeneralException(String message)
	{
		super(message);
	}
}
