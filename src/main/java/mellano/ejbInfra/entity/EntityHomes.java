/*
 * Resolves the user messages home from the initial context by name once, then caches it in a
 * static field for later callers.
 */
package mellano.ejbInfra.entity;

import mellano.ejbInfra.infraBeans.interfaces.UserMessagesHome;
import mellano.ejbInfra.internal.InitialContextGetter;

import javax.naming.NamingException;

/*
* Entity containers get user messages from this home
*/

public class EntityHomes {
  private final static String USER_MESSAGES = "mellanoBeans.UserMessagesHome";
  
  private static UserMessagesHome m_UserMessagesHome = null;
  
  public static UserMessagesHome getUserMessagesHome() throws NamingException {
    // A failed lookup throws NamingException before assignment and leaves the cache null, so the
    // next call tries again.
    if (m_UserMessagesHome == null) {
      m_UserMessagesHome = (UserMessagesHome) InitialContextGetter.getInitialContext().lookup(USER_MESSAGES);
    }
    
    return m_UserMessagesHome;
  }    
}
