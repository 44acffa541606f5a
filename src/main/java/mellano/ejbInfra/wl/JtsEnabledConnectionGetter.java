/*
 * Hands out WebLogic pool connections by name: reads use the pool driver, updates use the JTS
 * driver so their work joins the current transaction.
 */
package mellano.ejbInfra.wl;

import mellano.ejbInfra.dl.ConnectionGetter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import weblogic.jdbc.pool.Driver;

public class JtsEnabledConnectionGetter implements ConnectionGetter {
    /**
     * One shared empty Properties serves every connect call, so the pool name in the URL alone
     * picks the connection.
     */
    private static Properties EMPTY_PROPS = new Properties();
    private static java.sql.Driver poolDriver = new Driver();
    private static java.sql.Driver jtsDriver = new weblogic.jdbc.jts.Driver();
   public Connection getReadConnection(String poolName) throws SQLException {
	return poolDriver.connect("jdbc:weblogic:pool:" + poolName, EMPTY_PROPS);
   }

   public Connection getUpdateConnection(String poolName) throws SQLException {
	return jtsDriver.connect("jdbc:weblogic:jts:" + poolName, EMPTY_PROPS);
   }

}
