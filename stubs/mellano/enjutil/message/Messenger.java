// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// writes trace, log and error lines through MessageLog.
package mellano.enjutil.message;

public class Messenger
{
	public void TRACE(String session, String text, String level, Throwable ex)
	{
		MessageLog.getInstance().write("TRACE " + level, session, text, ex);
	}

	public void LOG(String session, String text)
	{
		MessageLog.getInstance().write("LOG", session, text, null);
	}

	public void ERROR(String session, String text, Throwable ex)
	{
		MessageLog.getInstance().write("ERROR", session, text, ex);
	}
}
