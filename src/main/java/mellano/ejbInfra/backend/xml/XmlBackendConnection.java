/*
 * Creates procedure objects bound to this connection, and makes all the requests that target one
 * source id share a single DOM parse. Each request's state handler is first registered as pending
 * through setRequest. Each later voteParsing call removes that handler from the pending set and
 * attaches it to a DOMManipulator that is built lazily from getInputSource. When nothing is
 * pending, the source is parsed once and its entry is dropped. Both methods are synchronized on
 * the connection, which guards the shared table.
 */
package mellano.ejbInfra.backend.xml;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.util.Log;
import mellano.enjutil.xml.DOMManipulator;

import java.util.Hashtable;

import org.xml.sax.InputSource;

public abstract class XmlBackendConnection  implements BackendConnection
 {
	 /**
	  * Instantiates the class through its no-argument constructor and binds the result to this
	  * connection. A class that is not an XmlBackendProcedure is still instantiated, and then
	  * rejected with an Exception.
	  */
	 public BackendProcedure createProcedure(Class procClass) throws Exception
	  {
		 XmlBackendProcedure procedure = null; 
     Object obj = null; 
     String name = procClass.getName(); 
     obj = procClass.newInstance(); 
     if (obj instanceof XmlBackendProcedure) 
      { 
        procedure = (XmlBackendProcedure) obj; 
        procedure.setConnection(this); 
        return procedure; 
      } 

     String text = "class:" + name + " is not instance of XmlBackendProcedure";
     throw new Exception(text); 
   }; 
	 public abstract InputSource getInputSource(Object sourceId); 

	 //sets StateHandler for DOM parsing, if parsing for such source not called yet,
	 //creates new entry for it
	 private Hashtable handlersList=new Hashtable();
	 public synchronized void setRequest(ParserRequest req)
		{ 
			Element element;	
			element=(Element) handlersList.get(req.getSourceId());
			if(element==null)
			 { 
				 element=new Element(); 
				 handlersList.put(req.getSourceId(),element);
			 }; 
			element.handlers.addElement(req.getStateHandler());
		}; 

	 //votes for DOM parsing, when all states will vote final parsing will be done
	 public synchronized void voteParsing(ParserRequest req) throws Exception
		{ 
			Element element;	
			element=(Element) handlersList.get(req.getSourceId());
			// Needs an earlier setRequest for the same source id. For example, if A and B register
			// for source S, A's vote leaves {B} pending and nothing is parsed; B's vote empties
			// the set, so one parse runs with both handlers attached.
			element.handlers.removeElement(req.getStateHandler());
			if(element.manipulator==null)
			 {
         element.manipulator=new DOMManipulator(getInputSource(req.getSourceId()));
			 }; 
			element.manipulator.addStateHandler(req.getStateHandler());
			if(element.handlers.isEmpty())
			 {  
				try {   
					element.manipulator.parse();
					// The entry is removed on success and on failure, so a later request for the
					// same source id starts with a new manipulator.
					handlersList.remove(req.getSourceId());
				 } catch (Exception e) 
					{ 
          	Log.log(null, "ejbInfra_XML_PARSING_FAILED",null,null, e);            
          	handlersList.remove(req.getSourceId());
          	throw e;
					 }; 
			 }; 
		}; 
 };
