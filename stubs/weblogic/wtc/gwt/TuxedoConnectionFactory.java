/*
 * Stand-in for WebLogic Server's weblogic.wtc.gwt.TuxedoConnectionFactory (WebLogic Tuxedo
 * Connector), which no registry serves. It stands for a Tuxedo domain: the caller advertises
 * the domain's services on it and binds it in JNDI as "tuxedo.services.TuxedoConnection";
 * each connection it gives calls those services.
 */
package weblogic.wtc.gwt;

import java.util.Hashtable;

import weblogic.wtc.jatmi.TPException;
import weblogic.wtc.jatmi.TuxedoService;

public class TuxedoConnectionFactory {
	private Hashtable services = new Hashtable();

	public void advertise(String name, TuxedoService service) {
		services.put(name, service);
	}

	public TuxedoConnection getTuxedoConnection() throws TPException {
		return new TuxedoConnection(services);
	}
}
