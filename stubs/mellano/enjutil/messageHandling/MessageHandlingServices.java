// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// puts a message of a bundle: the bundle <name>.xml on the class path holds
// <Message id=".." severity="1|2|3">text {0}</Message> (1 trace, 2 log, 3 error);
// the text is formatted with the parameters and written through Messenger.
package mellano.enjutil.messageHandling;

import mellano.enjutil.message.Messenger;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MessageHandlingServices
{
	private static MessageHandlingServices ms_instance = null;

	private Hashtable bundles = new Hashtable();
	private Messenger messenger = new Messenger();

	public static synchronized MessageHandlingServices getInstance() throws GeneralException
	{
		if (ms_instance == null)
			ms_instance = new MessageHandlingServices();
		return ms_instance;
	}

	/**
	 * @param code     message code, not used here
	 * @param services services to put the message to; the one service here is the message log
	 */
	public void putMessage(String session, String bundleName, String messageId, Object[] params,
	                       Throwable ex, int code, String level, Object[] services) throws GeneralException
	{
		Element message = (Element) getBundle(bundleName).get(messageId);
		if (message == null)
		{
			messenger.ERROR(session, "Message " + messageId + " is not in bundle " + bundleName, ex);
			return;
		}
		String text = MessageFormat.format(message.getFirstChild().getNodeValue(), params);
		String severity = message.getAttribute("severity");
		if (severity.equals("1"))
			messenger.TRACE(session, text, level, ex);
		else if (severity.equals("3"))
			messenger.ERROR(session, text, ex);
		else
			messenger.LOG(session, text);
	}

	private synchronized Hashtable getBundle(String bundleName) throws GeneralException
	{
		Hashtable bundle = (Hashtable) bundles.get(bundleName);
		if (bundle != null)
			return bundle;
		String resource = bundleName + ".xml";
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
		if (is == null)
			throw new GeneralException("Message bundle " + resource + " is not found");
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			is.close();
			doc.normalize();
			NodeList nl = doc.getElementsByTagName("Message");
			bundle = new Hashtable();
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element message = (Element) nl.item(i);
				bundle.put(message.getAttribute("id"), message);
			}
		}
		catch (Exception e)
		{
			throw new GeneralException("Message bundle " + resource + " is not readable: " + e);
		}
		bundles.put(bundleName, bundle);
		return bundle;
	}
}
