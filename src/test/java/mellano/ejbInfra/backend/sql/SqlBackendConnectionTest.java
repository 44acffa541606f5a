/*
 * Runs SQL procedures through the SQL backend connection against H2 in-memory databases: plain
 * statements, prepared and callable statements with IN, OUT and IN OUT parameters taken from
 * SqlParamSet, health tests, and transactions checked from a second connection to the same
 * database. Each procedure class gives its SQL text, and its wait method copies the result from
 * the executed statement into a Row. Parameter indexes start at 1, as in JDBC.
 */
package mellano.ejbInfra.backend.sql;

import static org.junit.Assert.*;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Properties;

import org.junit.Test;

public class SqlBackendConnectionTest
{
	/** The response of the procedures below. */
	public static class Row
	{
		/**
		 * Holds the single result of a procedure, or null when there is none.
		 */
		public Object value;
	}

	public static class CreateTable extends SqlStatement
	{
		public String getSqlString() { return "CREATE TABLE ACCOUNT(ID INT PRIMARY KEY, NAME VARCHAR(20))"; }
		/**
		 * Nothing to read after the DDL runs.
		 */
		public void wait(Object out) {}
		public Class getResponseClass() { return Row.class; }
		public boolean isTransactionMode() { return false; }
	}

	public static class Insert extends SqlPreparedStatement
	{
		public String getSqlString() { return "INSERT INTO ACCOUNT VALUES(?, ?)"; }
		public void wait(Object out) {}
		public Class getResponseClass() { return Row.class; }
		public boolean isTransactionMode() { return false; }
	}

	/** Reads the NAME of an ID, null when there is no such row. */
	public static class Select extends SqlPreparedStatement
	{
		public String getSqlString() { return "SELECT NAME FROM ACCOUNT WHERE ID = ?"; }
		public void wait(Object out) throws Exception
		{
			// statement is the JDBC statement that was executed; only the first row is read.
			ResultSet rs = statement.getResultSet();
			((Row) out).value = rs.next() ? rs.getString(1) : null;
		}
		public Class getResponseClass() { return Row.class; }
		public boolean isTransactionMode() { return false; }
	}

	/** Counts the rows with an ID above the IN parameter 2 into the OUT parameter 1. */
	public static class Count extends SqlCallableStatement
	{
		/**
		 * Parameter 1 is the OUT result and parameter 2 the IN bound; with ids 1 and 2 and a bound
		 * of 1 the count is 1.
		 */
		public String getSqlString() { return "{? = CALL (SELECT COUNT(*) FROM ACCOUNT WHERE ID > ?)}"; }
		public void wait(Object out) throws Exception { ((Row) out).value = ((CallableStatement) statement).getObject(1); }
		public Class getResponseClass() { return Row.class; }
		public boolean isTransactionMode() { return false; }
	}

	/** Upper-cases the IN OUT parameter 1. */
	public static class Upper extends SqlCallableStatement
	{
		/**
		 * The single parameter is both IN and OUT; "ann" comes back as "ANN".
		 */
		public String getSqlString() { return "CALL UPPER(?)"; }
		public void wait(Object out) throws Exception { ((Row) out).value = ((CallableStatement) statement).getObject(1); }
		public Class getResponseClass() { return Row.class; }
		public boolean isTransactionMode() { return false; }
	}

	/** Counts all the rows: a prepared statement without parameters. */
	public static class CountAll extends SqlPreparedStatement
	{
		public String getSqlString() { return "SELECT COUNT(*) FROM ACCOUNT"; }
		public void wait(Object out) throws Exception
		{
			ResultSet rs = statement.getResultSet();
			// COUNT(*) always returns one row, so the result of next is not checked.
			rs.next();
			((Row) out).value = rs.getObject(1);
		}
		public Class getResponseClass() { return Row.class; }
		public boolean isTransactionMode() { return false; }
	}

	/** Deletes all the rows: a callable statement without parameters. */
	public static class DeleteAll extends SqlCallableStatement
	{
		public String getSqlString() { return "DELETE FROM ACCOUNT"; }
		public void wait(Object out) {}
		public Class getResponseClass() { return Row.class; }
		public boolean isTransactionMode() { return false; }
	}

	/**
	 * Connections opened under the same name share one in-memory database.
	 */
	public static Properties h2(String name)
	{
		Properties p = new Properties();
		p.put("sqlDriverName", "org.h2.Driver");
		p.put("sqlUrl", "jdbc:h2:mem:" + name);
		p.put("sqlUser", "sa");
		p.put("sqlPassword", "");
		return p;
	}

	static SqlParamSet in(Object p1, Object p2)
	{
		SqlParamSet params = new SqlParamSet();
		params.addInParam(1, p1);
		params.addInParam(2, p2);
		return params;
	}

	static Object name(SqlBackendConnection con, int id) throws Exception
	{
		Row row = new Row();
		SqlParamSet params = new SqlParamSet();
		params.addInParam(1, Integer.valueOf(id));
		// Runs without a transaction.
		con.createProcedure(Select.class).callWait(null, params, row);
		return row.value;
	}

	@Test
	public void runsStatementsPreparedAndCallableStatements() throws Exception
	{
		SqlBackendConnection con = new SqlBackendConnection();
		con.open(h2("statements"));
		// A statement without parameters or result takes null for both objects.
		con.createProcedure(CreateTable.class).callWait(null, null, null);
		con.createProcedure(Insert.class).callWait(null, in(Integer.valueOf(1), "ann"), null);
		con.createProcedure(Insert.class).callWait(null, in(Integer.valueOf(2), "bob"), null);
		assertEquals("bob", name(con, 2));
		// There is no id 3, so Select leaves the value null.
		assertNull(name(con, 3));

		Row count = new Row();
		SqlParamSet params = new SqlParamSet();
		params.addOutParam(1, Types.INTEGER);
		params.addInParam(2, Integer.valueOf(1));
		con.createProcedure(Count.class).callWait(null, params, count);
		// H2 returns COUNT(*) as a Long.
		assertEquals(Long.valueOf(1), count.value);
		Row upper = new Row();
		params = new SqlParamSet();
		params.addInOutParam(1, "ann", Types.VARCHAR);
		con.createProcedure(Upper.class).callWait(null, params, upper);
		assertEquals("ANN", upper.value);

		// statements without parameters are called with a null IN object
		Row all = new Row();
		con.createProcedure(CountAll.class).callWait(null, null, all);
		// ann and bob, so the count is two.
		assertEquals(Long.valueOf(2), all.value);
		con.createProcedure(DeleteAll.class).callWait(null, null, null);
		con.createProcedure(CountAll.class).callWait(null, null, all);
		assertEquals(Long.valueOf(0), all.value);

		assertTrue(con.test("SELECT 1"));
		// Invalid SQL makes the test return false instead of throwing.
		assertFalse(con.test("SELECT NOTHING FROM NOWHERE"));
		con.close();
		assertTrue(con.isClosed());
	}

	@Test
	public void commitsAndRollsBackATransaction() throws Exception
	{
		SqlBackendConnection con = new SqlBackendConnection();
		con.open(h2("transactions"));
		con.createProcedure(CreateTable.class).callWait(null, null, null);
		SqlBackendConnection other = new SqlBackendConnection();
		// A second connection to the same "transactions" database, to check what has been
		// committed.
		other.open(h2("transactions"));
		con.createProcedure(Insert.class).callWait(con.getTransaction(), in(Integer.valueOf(1), "kept"), null);
		// The insert is not yet committed, so the other connection cannot see it.
		assertNull(name(other, 1));
		con.commitTransaction();
		assertEquals("kept", name(other, 1));
		con.createProcedure(Insert.class).callWait(con.getTransaction(), in(Integer.valueOf(2), "undone"), null);
		// Before the rollback, the connection's own uncommitted row is visible to itself.
		assertEquals("undone", name(con, 2));
		con.rollbackTransaction();
		assertNull(name(con, 2));
		// after the transaction a call without one is committed on its own
		con.createProcedure(Insert.class).callWait(null, in(Integer.valueOf(3), "auto"), null);
		// The other connection sees id 3 at once, so the call was committed on its own.
		assertEquals("auto", name(other, 3));
		other.close();
		con.close();
	}
}
