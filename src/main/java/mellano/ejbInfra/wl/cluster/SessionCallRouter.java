package mellano.ejbInfra.wl.cluster;

import weblogic.rmi.cluster.CallRouter;

/**
 * CallRouter implementation that routes the call to the current user session's user on the same
 * server that that user's session was originally started on.
 */
public class SessionCallRouter extends CallRouterImpl implements CallRouter {};
