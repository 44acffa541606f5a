/*
 * Stand-in for WebLogic Server's weblogic.jdbc.jts.Driver, which no registry serves:
 * connect("jdbc:weblogic:jts:<name>", props) hands out a weblogic.jdbc.jts.Connection of the
 * pool <name>, as weblogic.jdbc.pool.Driver does. Loading the class registers it with DriverManager.
 */
package weblogic.jdbc.jts;

import java.sql.DriverManager;
import java.sql.SQLException;

public class Driver extends weblogic.jdbc.pool.Driver {
	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public Driver() {
		super("jdbc:weblogic:jts:", Connection.class);
	}
}
