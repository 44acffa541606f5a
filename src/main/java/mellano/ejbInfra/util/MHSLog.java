/*
 * Passes each message to the shared MessageHandlingServices under the ejbInfraMessages bundle.
 * initialize must run first, because it sets the static service and the one-element array sent
 * with every message.
 */
package mellano.ejbInfra.util;

import mellano.enjutil.messageHandling.MessageHandlingServices;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.util.Properties;

public class MHSLog implements Logger 
{
	public static final String BUNDLE_NAME = "ejbInfraMessages";
	private final static String UNKNOWN_SESSION = "";
	private final static Object[] messageLog = new Object[1];
	
	private static MessageHandlingServices mhs = null;
	/* (non-Javadoc)
     *
     * @see mellano.ejbInfra.util.Logger#initialize(java.util.Properties)
     */
    public void initialize(Properties properties) throws GeneralException
    {
        mhs = MessageHandlingServices.getInstance();
        // The value is kept in a static array, so each initialize call overwrites it for every
        // instance.
        messageLog[0] = properties.getProperty("mellano.ejbInfra.MessageLogService", "MessageLogService");
    }
	/* (non-Javadoc)
     *
     * @see mellano.ejbInfra.util.Logger#log(java.lang.String, java.lang.String, java.lang.Object[], java.lang.String, java.lang.Throwable)
     */
	public void log(String session, String messageId, Object[] params, String level, Throwable ex)
	{
		try
		{
			// A null session is replaced with the empty string before the call.
			if (session == null)
			{
				session = UNKNOWN_SESSION;
			}
			mhs.putMessage(session, BUNDLE_NAME, messageId, params, ex, 0, level, messageLog);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
}
