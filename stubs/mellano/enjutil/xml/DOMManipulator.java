// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// parses one XML source once and hands the document to every state handler added.
package mellano.enjutil.xml;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class DOMManipulator
{
	private InputSource source;
	private Vector handlers = new Vector();

	public DOMManipulator(InputSource source)
	{
		this.source = source;
	}

	public void addStateHandler(StateHandler handler)
	{
		handlers.addElement(handler);
	}

	public void parse() throws Exception
	{
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
		for (int i = 0; i < handlers.size(); i++)
			((StateHandler) handlers.elementAt(i)).handleDocument(document);
	}
}
