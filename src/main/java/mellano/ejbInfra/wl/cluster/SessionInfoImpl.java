/*
 * Answers session and naming-context queries by delegating to a ClientContext, which must first be
 * handed in through setClientContext.
 */
package mellano.ejbInfra.wl.cluster;

import mellano.enjutil.session.ClientContext;
import mellano.enjutil.session.ClientContextReceiver;

import javax.naming.Context;

public class SessionInfoImpl extends AbstractSessionInfo implements ClientContextReceiver {
    private ClientContext clientcontext = null;
    
    public SessionInfoImpl() { 
    }


	/**
	 * Until setClientContext runs, the field is null, so this throws NullPointerException.
	 */
	public Object getCurrentSession() throws Exception {
	    return clientcontext.getCurrentSession();
	}

	public Context getContext() throws Exception {
	    return clientcontext.getContext();
	}

	public void setClientContext(ClientContext clientcontext) {
	    this.clientcontext =  clientcontext;
	}
}
