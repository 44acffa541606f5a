/*
 * Stands in for the CSI agent, the server (IDL UtAgentInterface) that
 * mellano.ejbInfra.backend.csibnd.csiBackendConnection reaches through UtAgent.
 * It runs on the glassfish-corba ORB, on an ephemeral port of 127.0.0.1, at the
 * object key the client builds ("$<server>:$UtAgentInterface" and a NUL), and
 * answers getInterface, freeInterface and close. The services it hands out are
 * the caller's servants, added by name.
 */
package csi;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

import com.sun.corba.ee.spi.transport.Acceptor;

public class UtAgentServer extends Servant implements InvokeHandler {

	private static final String[] IDS = { "IDL:UtAgentInterface:1.0" };

	private com.sun.corba.ee.spi.orb.ORB orb;
	private POA poa;
	private int port;
	/** service references by name */
	private Hashtable services = new Hashtable();
	/** references handed out and not freed yet */
	private Vector lent = new Vector();

	/**
	 * Start the agent of the CSI server <code>server</code>
	 */
	public UtAgentServer(String server) throws Exception {
		System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
		Properties props = new Properties();
		props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
		orb = (com.sun.corba.ee.spi.orb.ORB) ORB.init(new String[0], props);
		poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		poa.the_POAManager().activate();
		// the ORB forwards requests made on a key registered here to the object
		orb.register_initial_reference("$" + server + ":$UtAgentInterface\0", poa.servant_to_reference(this));
		Acceptor acceptor = (Acceptor) orb.getTransportManager().getAcceptors().iterator().next();
		port = acceptor.getPort();
	}

	/**
	 * Port the agent listens on
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Serve <code>servant</code> as the interface <code>name</code>
	 */
	public void addService(String name, Servant servant) throws Exception {
		services.put(name, poa.servant_to_reference(servant));
	}

	/**
	 * Stop the agent
	 */
	public void shutdown() {
		orb.shutdown(false);
		orb.destroy();
	}

	public String[] _all_interfaces(POA poa, byte[] objectId) {
		return IDS;
	}

	public synchronized OutputStream _invoke(String method, InputStream in, ResponseHandler rh) {
		OutputStream out;
		if (method.equals("getInterface")) {
			org.omg.CORBA.Object ref = (org.omg.CORBA.Object) services.get(in.read_string());
			if (ref != null)
				lent.addElement(ref);
			out = rh.createReply();
			out.write_Object(ref);
		} else if (method.equals("freeInterface")) {
			org.omg.CORBA.Object ref = in.read_Object();
			int result = -1;
			for (int i = 0; ref != null && i < lent.size(); i++) {
				if (ref._is_equivalent((org.omg.CORBA.Object) lent.elementAt(i))) {
					lent.removeElementAt(i);
					result = 0;
					break;
				}
			}
			out = rh.createReply();
			out.write_long(result);
		} else if (method.equals("close")) {
			lent.removeAllElements();
			out = rh.createReply();
			out.write_long(0);
		} else {
			throw new BAD_OPERATION(method);
		}
		return out;
	}
}
