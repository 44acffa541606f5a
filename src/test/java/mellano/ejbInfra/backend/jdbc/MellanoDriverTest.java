/*
 * Runs backend procedures through the JDBC driver for jdbc:mellano: URLs, where the sub name (sql,
 * jolt) selects the backend connection. The text of a call statement is the class name of a
 * procedure, and parameter 1 carries both the request object and, once registered as OTHER, the
 * response object. Covers SQL procedures with errors, auto-commit and rollback, a Jolt service in
 * its backend transaction, and URLs that are refused.
 */
package mellano.ejbInfra.backend.jdbc;

import static org.junit.Assert.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import mellano.ejbInfra.backend.joltbnd.JoltBackendConnectionTest.Inquiry;
import mellano.ejbInfra.backend.joltbnd.JoltBackendTransaction;
import mellano.ejbInfra.backend.sql.SqlBackendConnectionTest;
import mellano.ejbInfra.backend.sql.SqlBackendConnectionTest.CreateTable;
import mellano.ejbInfra.backend.sql.SqlBackendConnectionTest.Insert;
import mellano.ejbInfra.backend.sql.SqlBackendConnectionTest.Row;
import mellano.ejbInfra.backend.sql.SqlBackendConnectionTest.Select;
import mellano.ejbInfra.backend.sql.SqlParamSet;
import mellano.ejbInfra.exceptions.MellanoSQLException;
import mellano.ejbInfra.jolt.BankDomain;

import org.junit.Test;

import bea.jolt.JoltTransaction;
import bea.jolt.TuxedoDomain;

public class MellanoDriverTest
{
	/** Runs a procedure the way dl.ServiceExecutionContext does. */
	static Object call(Connection con, Class procedure, Object in) throws SQLException
	{
		// The statement text is the procedure's class name, not SQL.
		CallableStatement cs = con.prepareCall(procedure.getName());
		cs.setObject(1, in);
		cs.registerOutParameter(1, Types.OTHER);
		cs.execute();
		Object out = cs.getObject(1);
		cs.close();
		// Every procedure called here answers with a Row, so the cast holds.
		return ((Row) out).value;
	}

	static SqlParamSet id(int id)
	{
		SqlParamSet params = new SqlParamSet();
		params.addInParam(1, Integer.valueOf(id));
		return params;
	}

	@Test
	public void callsSqlProceduresThroughDriverManager() throws Exception
	{
		// The h2 properties name an in-memory database, and the second connection below opens the
		// same one.
		Connection con = DriverManager.getConnection("jdbc:mellano:sql:@local", SqlBackendConnectionTest.h2("driver"));
		assertSame(con, con.getMetaData().getConnection());
		Statement st = con.createStatement();
		assertSame(con, st.getConnection());
		assertTrue(st.execute("SELECT 1"));

		call(con, CreateTable.class, null);
		SqlParamSet row = id(1);
		row.addInParam(2, "ann");
		call(con, Insert.class, row);
		assertEquals("ann", call(con, Select.class, id(1)));
		try {
			// Inserting id 1 again breaks the primary key; the driver wraps the SQLException in a
			// MellanoSQLException.
			call(con, Insert.class, row);
			fail("duplicate key inserted");
		} catch (MellanoSQLException e) {
			assertTrue(e.getNestedException() instanceof SQLException);
		}
		try {
			// A float parameter is refused with a RuntimeException.
			con.prepareCall(Insert.class.getName()).setFloat(1, 1f);
			fail("float parameter dropped");
		} catch (RuntimeException e) {
		}
		try {
			// The class name is resolved when the call is prepared, so an unknown class fails here
			// with a nested ClassNotFoundException.
			con.prepareCall("no.such.Procedure");
			fail("procedure of no class prepared");
		} catch (MellanoSQLException e) {
			assertTrue(e.getNestedException() instanceof ClassNotFoundException);
		}

		con.setAutoCommit(false);
		row = id(2);
		row.addInParam(2, "bob");
		call(con, Insert.class, row);
		assertEquals("bob", call(con, Select.class, id(2)));
		con.rollback();
		// After the rollback, Select finds no row for id 2 and its Row value is null.
		assertNull(call(con, Select.class, id(2)));
		// back in auto-commit the transaction is committed, and then each call on its own
		row = id(3);
		row.addInParam(2, "cid");
		call(con, Insert.class, row);
		con.setAutoCommit(true);
		row = id(4);
		row.addInParam(2, "dan");
		call(con, Insert.class, row);
		Connection other = DriverManager.getConnection("jdbc:mellano:sql:@local", SqlBackendConnectionTest.h2("driver"));
		// A separate connection sees dan, so the auto-commit insert was committed.
		assertEquals("dan", call(other, Select.class, id(4)));
		other.close();
		con.close();
		assertTrue(con.isClosed());
	}

	@Test
	public void callsAJoltServiceThroughTheJoltSubName() throws Exception
	{
		// A fixed port, different from the one the Jolt connection test uses.
		String address = "//127.0.0.1:29416";
		TuxedoDomain domain = BankDomain.start(address);
		// The Jolt address follows the "@"; no properties are passed.
		Connection con = DriverManager.getConnection("jdbc:mellano:jolt:@" + address);
		try {
			CallableStatement cs = con.prepareCall(Inquiry.class.getName());
			cs.setObject(1, new Inquiry.Request(1001));
			cs.registerOutParameter(1, Types.OTHER);
			cs.execute();
			assertEquals(250.5, ((Inquiry.Response) cs.getObject(1)).balance.get(), 0);
			cs.close();
			// INQUIRY is in transaction mode: it ran in the connection's backend transaction
			MellanoConnection mellanoConnection = (MellanoConnection) con.getMetaData().getConnection();
			JoltTransaction tx = ((JoltBackendTransaction) mellanoConnection.getBackendConnection().getTransaction()).getJoltTransaction();
			// The bank domain saw the same Jolt transaction the connection holds.
			assertSame(tx, BankDomain.lastTx);
			con.commit();
			assertEquals(JoltTransaction.COMMITTED, tx.getStatus());
		} finally {
			con.close();
			domain.shutdown();
		}
	}

	@Test
	public void refusesASubNameWithoutConnectionClass() throws Exception
	{
		MellanoDriver driver = new MellanoDriver();
		assertTrue(driver.acceptsURL("jdbc:mellano:sql:@local"));
		// Only sub names that have a connection class are accepted; "ch" is refused just like an
		// unknown name.
		assertFalse(driver.acceptsURL("jdbc:mellano:ch:@local"));
		assertFalse(driver.acceptsURL("jdbc:mellano:nosuch:@local"));
		try {
			DriverManager.getConnection("jdbc:mellano:ch:@local");
			fail("connected without a connection class");
		} catch (SQLException e) {
		}
	}
}
