/*
 * Maps message ids to a text and a severity read once from an XML resource, then formats each log
 * call and routes it to a Messenger. The static initializer fills a shared map from every Message
 * element. log looks up the id, fills its placeholders from params and picks TRACE, LOG or ERROR
 * output by severity. initialize must run before log, since it creates the messenger that log
 * writes to.
 */
package mellano.ejbInfra.util;

import mellano.ejbInfra.internal.ContainerContext;
import mellano.enjutil.message.Messenger;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessengerLog implements Logger 
{
	private static final String REPOSITORY="ejbInfraMessages.xml";
	private static final String ELEMENT_MESSAGE="Message";
	private static final String ATTRIBUTE_ID="id";
	private static final String ATTRIBUTE_SEVERITY="severity";
	private static final int SEVERITY_TRACE=1;
	private static final int SEVERITY_LOG=2;
	private static final int SEVERITY_ERROR=3;
	/**
	 * Starts as an empty map so lookups still work, finding nothing, if loading the resource
	 * fails.
	 */
	private static HashMap messages = new HashMap(); //map of Messenger's messages
	
	static
	{
		try
		{
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	        // If the resource is not found the stream is null, so parse throws and the exception
	        // is printed, leaving messages empty.
	        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(REPOSITORY);
	        Document doc = db.parse(is);
	        is.close();
	        messages = loadMessages(doc.getDocumentElement());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private static HashMap loadMessages(Element el)
	{
		HashMap map = new HashMap();
		NodeList nl = el.getElementsByTagName(ELEMENT_MESSAGE);
		int sz = nl.getLength();
		for(int i = 0; i<sz; i++)
		{
			// Each entry is guarded on its own, so one with a missing or non-numeric severity is
			// printed and skipped while the rest still load; a repeated id replaces the earlier
			// entry.
			try
			{
				Node n = nl.item(i);
				NamedNodeMap nm = n.getAttributes();
				if(nm != null)
				{
					String id = getTextValue(nm.getNamedItem(ATTRIBUTE_ID));
					int severity = Integer.parseInt(getTextValue(nm.getNamedItem(ATTRIBUTE_SEVERITY)));
					String text = getTextValue(n);
					map.put(id, new Message(severity,text));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	private static String getTextValue(Node n)
	{
		StringBuffer sb = new StringBuffer();
		getTextValue(n, sb);
		return sb.toString();
	}
	/**
	 * An Element contributes the text of all its descendants in document order; any other node,
	 * such as an attribute, contributes its own value.
	 */
	private static void getTextValue(Node n, StringBuffer sb)
	{
		if (n instanceof Element)
		{
			NodeList nl = n.getChildNodes();
			int sz = nl.getLength();
			for(int i = 0; i<sz; i++)
			{
				Node c = nl.item(i);
				getTextValue(c, sb);
			}
			return;
		}
		sb.append(n.getNodeValue());
	}
	
	private Messenger messenger;
	/* (non-Javadoc)
     *
     * @see mellano.ejbInfra.util.Logger#initialize(java.util.Properties)
     */
    public void initialize(Properties properties) throws Exception
    {
		//how to make sure that thread classloaders is the correct one?
		Class.forName(ContainerContext.class.getName());
		this.messenger = new Messenger();
    }
	/* (non-Javadoc)
     *
     * @see mellano.ejbInfra.util.Logger#log(java.lang.String, java.lang.String, java.lang.Object[], java.lang.String, java.lang.Throwable)
     */
	public void log(String session, String messageId, Object[] params, String level, Throwable ex)
	{
		Message message = (Message)messages.get(messageId);
		int severity = SEVERITY_LOG;
		// An id with no entry is logged as its own text at LOG severity, and params are not
		// applied.
		String text = messageId;

		if(message!=null && message.text!=null)
		{
			severity=message.severity;
			// MessageFormat fills numbered placeholders, e.g. text "Loaded {0}" with params {"x"}
			// gives "Loaded x".
			text = MessageFormat.format(message.text, params);
		}

		// A severity other than 1, 2 or 3 matches no case, so nothing is written.
		switch(severity)
		{
			case SEVERITY_TRACE:
				messenger.TRACE(session,text,level,ex);
				break;
			case SEVERITY_LOG:
				messenger.LOG(session,text);
				break;
			case SEVERITY_ERROR:
				messenger.ERROR(session,text,ex);
				break;
		}
	}
	private static class Message
	{
		int severity;
		String text;
		Message(int severity, String text)
		{
			this.severity=severity;
			this.text=text;
		}
	}
}
