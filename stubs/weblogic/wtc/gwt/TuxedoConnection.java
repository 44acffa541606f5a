/*
 * Stand-in for WebLogic Server's weblogic.wtc.gwt.TuxedoConnection (WebLogic Tuxedo Connector),
 * which no registry serves: a connection to the Tuxedo domain of a TuxedoConnectionFactory.
 * tpcall runs the named service of that domain; after tpterm the connection refuses calls.
 */
package weblogic.wtc.gwt;

import java.util.Hashtable;

import weblogic.wtc.jatmi.Reply;
import weblogic.wtc.jatmi.TPException;
import weblogic.wtc.jatmi.TuxedoService;
import weblogic.wtc.jatmi.TypedBuffer;

public class TuxedoConnection {
	/** flag: do not call the service in the caller's transaction */
	public static final int TPNOTRAN = 8;

	private Hashtable services;
	private boolean terminated = false;

	TuxedoConnection(Hashtable services) {
		this.services = services;
	}

	public Reply tpcall(String svc, TypedBuffer data, int flags) throws TPException {
		if (terminated) {
			throw new TPException("tpcall " + svc + ": connection terminated");
		}
		TuxedoService service = (TuxedoService)services.get(svc);
		if (service == null) {
			throw new TPException("tpcall " + svc + ": no such service in the domain");
		}
		return service.service(data);
	}

	public void tpterm() throws TPException {
		terminated = true;
	}

	public boolean isTerminated() {
		return terminated;
	}
}
