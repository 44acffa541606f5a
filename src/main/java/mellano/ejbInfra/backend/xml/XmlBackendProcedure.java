/*
 * Maps the call/wait procedure protocol onto the connection's register-then-vote scheme. call
 * stores the ParserRequest and registers its handler, and wait gives the output object to that
 * handler and casts the vote that may trigger the parse.
 */
package mellano.ejbInfra.backend.xml;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.util.Log;

public abstract class XmlBackendProcedure implements BackendProcedure
 {
 	protected XmlBackendConnection con=null;
 	public void setConnection(XmlBackendConnection con)
		{ 
		 this.con=con; 
		}; 	

  /**
   * Set by call and read by wait, so call must come before wait on the same instance.
   */
  ParserRequest request;		 	

  public void callWait(BackendTransaction tr, Object in, Object out) throws Exception 
   { 
     call(tr,in); 
     wait(out); 
   };   

  public void call(BackendTransaction tr, Object in) throws Exception 
   { 
   	 // Any other input type is logged and rejected before anything is registered.
   	 if(!(in instanceof ParserRequest)) 
   	  {
       Log.log(null, "ejbInfra_XML_REQ_OBJ_NOT_PARSER_REQ",null,null, null);                 
       throw new Exception("The XML request object is not a ParserRequest");
   	  }
   	 else
   	  {
       request=(ParserRequest) in; 
       con.setRequest(request);
     } 
   } 

  public void wait(Object out) throws Exception 
   { 
     request.getStateHandler().setResponseObject(out);   	  
     con.voteParsing(request);
   } 

	public Class getRequestClass()
	 { 
		 return ParserRequest.class; 
	 }; 
 };
