/*
 * Declares accessors for an opaque source id and a StateHandler.
 */
package mellano.ejbInfra.backend.xml;

import mellano.enjutil.xml.StateHandler;

public interface ParserRequest
 {
 	public Object getSourceId();
 	           
 	public StateHandler getStateHandler();
 };
