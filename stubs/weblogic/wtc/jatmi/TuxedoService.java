/*
 * Part of the stand-in for WebLogic Server's Tuxedo Connector (weblogic.wtc), which no registry
 * serves: a service of the Tuxedo domain, advertised on a TuxedoConnectionFactory by its caller.
 * It gets the request buffer of a tpcall and returns the reply.
 */
package weblogic.wtc.jatmi;

public interface TuxedoService {
	Reply service(TypedBuffer request) throws TPException;
}
