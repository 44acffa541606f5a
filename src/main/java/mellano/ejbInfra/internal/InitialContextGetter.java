/*
 * Creates one JNDI InitialContext on first request and returns that same object on later calls.
 */
package mellano.ejbInfra.internal;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class InitialContextGetter
{
 private static Context ic = null;
 
 public static Context getInitialContext() throws NamingException
 {
   if ( ic == null) 
   { ic = new InitialContext();
   }
   
   return ic;
 }
}
