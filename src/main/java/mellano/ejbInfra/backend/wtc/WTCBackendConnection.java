/*
 * Wraps a Tuxedo connection taken from a factory that is looked up once by JNDI name and shared by
 * all instances, and hands out procedures bound to itself. Procedures reach the server through
 * getTuxedoConnection, so open must run before they are called. close ends the connection and
 * clears the field, which makes isClosed and test report it closed. The transaction object is
 * created lazily and dropped on commit or rollback without contacting the server.
 */
package mellano.ejbInfra.backend.wtc;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.internal.InitialContextGetter;

import java.util.Properties;

import javax.naming.Context;

import weblogic.wtc.gwt.TuxedoConnection;
import weblogic.wtc.gwt.TuxedoConnectionFactory;

public class WTCBackendConnection implements BackendConnection {
	private static TuxedoConnectionFactory tcf = null;
	
	private TuxedoConnection tc = null;
	private WTCBackendTransaction tx = null;
	private static short wlVersion;
	/**
	 * opens a tuxedo connection, looking up the shared connection factory on first use
	 * @param params not used by this connection
	 */
	public void open(Properties params) throws Exception {
		// The class lock ensures that concurrent first opens perform only one lookup; later opens
		// reuse the cached factory.
		synchronized (WTCBackendConnection.class) {
			if(tcf == null){
				Context ctx = InitialContextGetter.getInitialContext();
				tcf = (TuxedoConnectionFactory)ctx.lookup("tuxedo.services.TuxedoConnection");
			}	
		}
		tc = tcf.getTuxedoConnection();
		 		
	}
	
	/**
	 * is used to release this connection and any resources attached to it.
	 */
	public void close() throws Exception {
		// The field is cleared before tpterm, so the connection counts as closed even if
		// termination throws.
		TuxedoConnection c = tc;
		tc = null;
		c.tpterm();
	}
	
	public boolean isClosed() throws Exception {
		if(tc == null){
			return true;
		}
		return false;
	}
	
	public BackendProcedure createProcedure(Class procClass) throws Exception {
		// procClass must be a WTCBackendProcedure subclass with an accessible no-argument
		// constructor, or instantiation or the cast fails.
		WTCBackendProcedure proc  =(WTCBackendProcedure) procClass.newInstance();
		proc.setConnection(this);
		return proc;
	}
	
	public BackendTransaction getTransaction() throws Exception {
		if(tx == null){
			tx = new WTCBackendTransaction();
		}
		return tx;
	}

	public void commitTransaction() throws Exception {
		tx = null;
	}

	public void rollbackTransaction() throws Exception {
		tx = null;
	}

	public boolean test(String sql) throws Exception {
		// Returns false once close has run or the Tuxedo side reports the connection as
		// terminated.
		if(isClosed() || tc.isTerminated()){
			return false;
		}
		return true;
	}
		
	public TuxedoConnection getTuxedoConnection(){
		return tc;
	}
	
}
