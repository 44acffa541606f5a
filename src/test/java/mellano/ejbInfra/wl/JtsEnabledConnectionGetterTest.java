/*
 * Maps the pool name accounts to an in-memory H2 database through a system property. Through an
 * update connection it creates a table, commits one row and inserts a second without committing
 * before closing. A read connection must then see only the committed row and report itself closed
 * after close, and a pool with no setting must fail with an SQLException naming it.
 */
package mellano.ejbInfra.wl;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class JtsEnabledConnectionGetterTest
{
	@Test
	public void givesReadAndUpdateConnectionsOfANamedPool() throws Exception
	{
		System.setProperty("weblogic.jdbc.connectionPool.accounts", "jdbc:h2:mem:accounts");
		JtsEnabledConnectionGetter getter = new JtsEnabledConnectionGetter();

		Connection update = getter.getUpdateConnection("accounts");
		assertTrue(update instanceof weblogic.jdbc.jts.Connection);
		// Runs before auto-commit is turned off, so the table exists without an explicit commit.
		update.createStatement().execute("create table account(id int, owner varchar(20))");
		update.setAutoCommit(false);
		update.createStatement().executeUpdate("insert into account values(1, 'ada')");
		update.commit();
		// Never committed; the single-row check below expects it to be gone once the connection
		// closes.
		update.createStatement().executeUpdate("insert into account values(2, 'bob')");
		update.close();

		Connection read = getter.getReadConnection("accounts");
		ResultSet rs = read.createStatement().executeQuery("select owner from account");
		assertTrue(rs.next());
		assertEquals("ada", rs.getString(1));
		assertFalse(rs.next());
		read.close();
		assertTrue(read.isClosed());

		try {
			getter.getReadConnection("nosuchpool");
			fail("a pool without a setting gave a connection");
		} catch (SQLException e) {
			assertTrue(e.getMessage().indexOf("nosuchpool") >= 0);
		}
	}
}
