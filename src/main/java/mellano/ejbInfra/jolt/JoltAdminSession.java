package mellano.ejbInfra.jolt;

import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;

/**
 * Class to connect to a Jolt admin port.
 * Sets the application address in the session attributes and logs on,
 * using a default user name and role when none are given.
 */
public class JoltAdminSession extends JoltSession {
  /**
   * Create a session to an admin port and logon.
   * @param addr  URL of target application.
   * @param userName Jolt user name for the application.
   * @param userRole Jolt user role for the application.
   * @param userPassword Jolt user password for the application.
   * @param appPassword Jolt server application password.
   */
  public JoltAdminSession(String addr, String userName, String userRole,
      String userPassword, String appPassword) {
    JoltSessionAttributes sattr = new JoltSessionAttributes();
    sattr.setString("APPADDRESS", addr);

    // Default user name and role
    if (userName == null)
        userName = "jolt";
    if (userRole == null)
        userRole = "joltadmin";

    logon(sattr, userName, userRole, userPassword, 0, appPassword, true);
  }

  /**
   * Connect to the admin port using default connection attributes.
   * @param addr  URL of an application's admin port.
   */
  public JoltAdminSession(String addr) {
    this(addr, null, null, null, null);
  }  
}
