/*
 * Looks up the Tuxedo connection factory in JNDI once and hands the same cached instance to every
 * later caller.
 */
package mellano.ejbInfra.jolt;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import weblogic.wtc.gwt.TuxedoConnectionFactory;

public class WTCFactory {

  private static TuxedoConnectionFactory tcf;

  public static synchronized TuxedoConnectionFactory getTuxedoConnectionFactory() throws NamingException {
    // A failed lookup throws before assignment, leaving the cache null, so the next call retries.
    if (tcf == null) {
      tcf = (TuxedoConnectionFactory)(new InitialContext()).lookup("tuxedo.services.TuxedoConnection");
    }
    return tcf;
  }
}
