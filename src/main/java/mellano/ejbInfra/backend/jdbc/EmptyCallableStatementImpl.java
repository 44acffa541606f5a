/*
 * Gives an abstract CallableStatement where nearly every JDBC operation has a fixed default, so a
 * subclass only has to write the core of a call. Six methods stay abstract and make up that core:
 * close, clearParameters, setObject(int, Object), execute(), execute(String) and
 * registerOutParameter(int, int). A concrete statement is therefore driven by binding inputs with
 * the two-argument setObject, registering outputs with the two-argument registerOutParameter, and
 * running it with execute. The remaining methods either throw an unchecked RuntimeException or
 * return without doing anything. There is no field, so no state is shared between calls at this
 * level.
 */
package mellano.ejbInfra.backend.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

// Empty CallableStatement Implementation
public abstract class EmptyCallableStatementImpl implements CallableStatement {
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#executeQuery(java.lang.String)
	 */
	public java.sql.ResultSet executeQuery(String s) throws java.sql.SQLException {
		// Throws RuntimeException, not SQLException, so a caller whose only handler is catch
		// (SQLException) will not stop it and it unwinds further up the stack. SQL given as text
		// must go through the abstract execute(String) instead.
		throw new RuntimeException("method executeQuery is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#executeUpdate(java.lang.String)
	 */
	public int executeUpdate(String s) throws java.sql.SQLException {
		// The text form of an update has no row-count path here; a subclass that needs one must
		// override this, since execute(String) returns only a boolean.
		throw new RuntimeException("method executeUpdate is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#close()
	 */
	public abstract void close() throws SQLException;
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getMaxFieldSize()
	 */
	public int getMaxFieldSize() throws SQLException {
		// Statement limits such as field size and row count can be neither read nor written, so
		// code that tunes these limits on every statement fails on this class.
		throw new RuntimeException("method getMaxFieldSize is not supported");
		} 
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setMaxFieldSize(int)
	 */
	public void setMaxFieldSize(int max) throws SQLException {
		// Unlike setFetchSize and setFetchDirection further down, this setter throws instead of
		// ignoring the value.
		throw new RuntimeException("method setMaxFieldSize is not supported");
        }
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getMaxRows()
	 */
	public int getMaxRows() throws SQLException {
		// Each getter in this group throws unless a subclass overrides it.
		throw new RuntimeException("method getMaxRows is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setMaxRows(int)
	 */
	public void setMaxRows(int max) throws SQLException {
		// Throws, so a caller that caps result rows before executing must skip the call for this
		// statement type.
		throw new RuntimeException("method setMaxRows is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setEscapeProcessing(boolean)
	 */
	public void setEscapeProcessing(boolean enable) throws SQLException {
		// Escape processing cannot be switched in either direction.
		throw new RuntimeException("method setEscapeProcessing is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getQueryTimeout()
	 */
	public int getQueryTimeout() throws SQLException {
		// No timeout is tracked, so there is nothing to report back.
		throw new RuntimeException("method getQueryTimeout is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setQueryTimeout(int)
	 */
	public void setQueryTimeout(int seconds) throws SQLException {
		// Throws even for a timeout of zero, which in JDBC means no limit.
		throw new RuntimeException("method setQueryTimeout is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#cancel()
	 */
	public void cancel() throws SQLException {
		// A running call cannot be interrupted through the statement.
		throw new RuntimeException("method cancel is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getWarnings()
	 */
	public SQLWarning getWarnings() throws SQLException {
		// Throws instead of returning null, so code that polls for warnings after every execute
		// has to be guarded.
		throw new RuntimeException("method getWarnings is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#clearWarnings()
	 */
	public void clearWarnings() throws SQLException {
		// Clearing warnings fails in the same way as reading them.
		throw new RuntimeException("method clearWarnings is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setCursorName(java.lang.String)
	 */
	public void setCursorName(String name) throws SQLException {
		// Named cursors cannot be used.
		throw new RuntimeException("method setCursorName is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getResultSet()
	 */
	public ResultSet getResultSet() throws SQLException {
		// Rows produced by execute cannot be fetched through this default; a subclass that returns
		// a result set must override it.
		throw new RuntimeException("method getResultSet is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getUpdateCount()
	 */
	public int getUpdateCount() throws SQLException {
		// After execute() returns false, the standard way to get the affected-row count is this
		// call, and by default it throws.
		throw new RuntimeException("method getUpdateCount is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getMoreResults()
	 */
	public boolean getMoreResults() throws SQLException {
		// Walking several results in turn is unavailable, so only what execute itself reports can
		// be used.
		throw new RuntimeException("method getMoreResults is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#executeQuery()
	 */
	public ResultSet executeQuery() throws SQLException {
       	// The parameterised query path throws as well; callers prepare parameters and then call
       	// the abstract execute().
       	throw new RuntimeException("method executeQuery is not supported");

        }
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#executeUpdate()
	 */
	public int executeUpdate() throws SQLException {
		// Same rule as executeQuery(): the only parameterised execution path is the abstract
		// execute().
		throw new RuntimeException("method executeUpdate is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setNull(int, int)
	 */
	public void setNull(int paramIndex, int sqlType) throws SQLException {
		// Throws, while the three-argument setNull below does nothing; a null input has to be
		// bound through setObject(index, null) if the subclass accepts that.
		throw new RuntimeException("method setNull is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setBoolean(int, boolean)
	 */
	public void setBoolean(int paramIndex, boolean x) throws SQLException {
		// Every typed setter from here to setBinaryStream throws, so all inputs must pass through
		// the abstract setObject(int, Object), for example setObject(1, Integer.valueOf(5))
		// instead of setInt(1, 5).
		throw new RuntimeException("method setBoolean is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setByte(int, byte)
	 */
	public void setByte(int paramIndex, byte x) throws SQLException {
		// See setBoolean: typed binding is refused.
		throw new RuntimeException("method setByte is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setShort(int, short)
	 */
	public void setShort(int paramIndex, short x) throws SQLException {
		// See setBoolean: typed binding is refused.
		throw new RuntimeException("method setShort is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setInt(int, int)
	 */
	public void setInt(int paramIndex, int x) throws SQLException {
		// setInt(1, 5) throws here, so the caller must use setObject(1, Integer.valueOf(5))
		// instead.
		throw new RuntimeException("method setInt is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setLong(int, long)
	 */
	public void setLong(int paramIndex, long x) throws SQLException {
		// See setBoolean: typed binding is refused.
		throw new RuntimeException("method setLong is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setFloat(int, float)
	 */
	public void setFloat(int paramIndex, float x) throws SQLException {
		// See setBoolean: typed binding is refused.
		throw new RuntimeException("method setFloat is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setDouble(int, double)
	 */
	public void setDouble(int paramIndex, double x) throws SQLException {
		// See setBoolean: typed binding is refused.
		throw new RuntimeException("method setDouble is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setBigDecimal(int, java.math.BigDecimal)
	 */
	public void setBigDecimal(int paramIndex, BigDecimal x) throws SQLException {
		// Decimal inputs must also go through setObject.
		throw new RuntimeException("method setBigDecimal is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setString(int, java.lang.String)
	 */
	public void setString(int paramIndex, String x) throws SQLException {
		// String inputs must go through setObject; this is among the most common setters, so it is
		// the one callers most often hit first.
		throw new RuntimeException("method setString is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setBytes(int, byte[])
	 */
	public void setBytes(int paramIndex, byte x[]) throws SQLException {
		// Byte arrays must go through setObject.
		throw new RuntimeException("method setBytes is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setDate(int, java.sql.Date)
	 */
	public void setDate(int paramIndex, Date x) throws SQLException {
		// This two-argument form throws, but the overload that also takes a Calendar returns
		// without storing anything, so the two calls fail in different ways.
		throw new RuntimeException("method setDate is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setTime(int, java.sql.Time)
	 */
	public void setTime(int paramIndex, Time x) throws SQLException {
		// Throws, while setTime with a Calendar is a silent no-op.
		throw new RuntimeException("method setTime is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setTimestamp(int, java.sql.Timestamp)
	 */
	public void setTimestamp(int paramIndex, Timestamp x) throws SQLException {
		// Throws, while setTimestamp with a Calendar is a silent no-op.
		throw new RuntimeException("method setTimestamp is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setAsciiStream(int, java.io.InputStream, int)
	 */
	public void setAsciiStream(int paramIndex, java.io.InputStream x, int length) throws SQLException {
		// Stream inputs of every kind are refused, except setCharacterStream below, which accepts
		// the call and keeps nothing.
		throw new RuntimeException("method setAsciiStream is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setUnicodeStream(int, java.io.InputStream, int)
	 */
	public void setUnicodeStream(int paramIndex, java.io.InputStream x, int length) throws SQLException {
		// Same refusal as setAsciiStream.
		throw new RuntimeException("method setUnicodeStream is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setBinaryStream(int, java.io.InputStream, int)
	 */
	public void setBinaryStream(int paramIndex, java.io.InputStream x, int length) throws SQLException {
		// Same refusal as setAsciiStream.
		throw new RuntimeException("method setBinaryStream is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#clearParameters()
	 */
	public abstract void clearParameters() throws SQLException; 
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setObject(int, java.lang.Object, int, int)
	 */
	public void setObject(int paramIndex, Object x, int targetSqlType, int scale) throws SQLException {
		// Both typed forms of setObject throw; only the untyped two-argument form, which is
		// abstract, can bind a value.
		throw new RuntimeException("method setObject(int,Object,int,int) is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setObject(int, java.lang.Object, int)
	 */
	public void setObject(int paramIndex, Object x, int targetSqlType) throws SQLException {
		// Passing a target SQL type is refused, so conversion to a target type is left entirely to
		// the subclass's setObject(int, Object).
		throw new RuntimeException("method setObject(int,Object,int) is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setObject(int, java.lang.Object)
	 */
	public abstract void setObject(int paramIndex, Object x) throws SQLException;
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#execute()
	 */
	public abstract boolean execute() throws SQLException;
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#registerOutParameter(int, int)
	 */
	public abstract void registerOutParameter(int paramIndex, int targetSqlType) throws SQLException; 

	/** Does nothing. */	
	public void registerOutParameter(int paramIndex, int targetSqlType,int scale) throws SQLException {  
		// TODO: update the JDBC Driver to support all the registeredParameter features.
	}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#execute(java.lang.String)
	 */
	public abstract boolean execute(String s) throws SQLException;
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#wasNull()
	 */
	public boolean wasNull() throws SQLException {
		// Throws, so a caller cannot tell an SQL NULL output from a zero or default value unless a
		// subclass overrides it.
		throw new RuntimeException("method wasNull is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getString(int)
	 */
	public String getString(int paramIndex) throws SQLException {
		// Values of outputs registered with registerOutParameter cannot be read by any typed
		// getter in this class; a subclass that returns outputs must override the getters it
		// needs.
		throw new RuntimeException("method getString is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getBoolean(int)
	 */
	public boolean getBoolean(int paramIndex) throws SQLException {
		// See getString: no output can be read by default.
		throw new RuntimeException("method getBoolean is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getByte(int)
	 */
	public byte getByte(int paramIndex) throws SQLException {
		// See getString: no output can be read by default.
		throw new RuntimeException("method getByte is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getShort(int)
	 */
	public short getShort(int paramIndex) throws SQLException {
		// See getString: no output can be read by default.
		throw new RuntimeException("method getShort is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getInt(int)
	 */
	public int getInt(int paramIndex) throws SQLException {
		// See getString: no output can be read by default.
		throw new RuntimeException("method getInt is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getLong(int)
	 */
	public long getLong(int paramIndex) throws SQLException {
		// See getString: no output can be read by default.
		throw new RuntimeException("method getLong is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getFloat(int)
	 */
	public float getFloat(int paramIndex) throws SQLException {
		// See getString: no output can be read by default.
		throw new RuntimeException("method getFloat is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getDouble(int)
	 */
	public double getDouble(int paramIndex) throws SQLException {
		// See getString: no output can be read by default.
		throw new RuntimeException("method getDouble is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getBigDecimal(int, int)
	 */
	public BigDecimal getBigDecimal(int paramIndex, int scale) throws SQLException {
		// This is the form that takes a scale; the single-argument getBigDecimal further down
		// throws too.
		throw new RuntimeException("method getBigDecimal is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getBytes(int)
	 */
	public byte[] getBytes(int paramIndex) throws SQLException {
		// See getString: no output can be read by default.
		throw new RuntimeException("method getBytes is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getDate(int)
	 */
	public Date getDate(int paramIndex) throws SQLException {
		// See getString: no output can be read by default.
		throw new RuntimeException("method getDate is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getTime(int)
	 */
	public Time getTime(int paramIndex) throws SQLException {
		// See getString: no output can be read by default.
		throw new RuntimeException("method getTime is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getTimestamp(int)
	 */
	public Timestamp getTimestamp(int paramIndex) throws SQLException {
		// See getString: no output can be read by default.
		throw new RuntimeException("method getTimestamp is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getObject(int)
	 */
	public Object getObject(int paramIndex) throws SQLException {
		// Even the untyped getter throws, unlike setObject(int, Object), which is left to the
		// subclass; reading outputs is not part of the abstract core.
		throw new RuntimeException("method getObject is not supported");
		}
	
	/* (non-Javadoc)
	 * @see java.sql.Statement#addBatch(java.lang.String)
	 */
	public void addBatch( String sql )throws SQLException 
	{}
	
	/* (non-Javadoc)
	 * @see java.sql.PreparedStatement#addBatch()
	 */
	public void addBatch()throws SQLException 
	{}
	
	/* (non-Javadoc)
	 * @see java.sql.Statement#clearBatch()
	 */
	public void clearBatch()throws SQLException 
	{}
	
	
	/* (non-Javadoc)
	 * @see java.sql.Statement#executeBatch()
	 */
	public int[] executeBatch() throws SQLException 
	{
		// addBatch and clearBatch above take calls and store nothing, so a batch sequence runs
		// without error until this point and then fails here with no statement having run.
		throw new RuntimeException( "method executeBatch is not supported" );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Statement#getConnection()
	 */
	public Connection getConnection() throws SQLException 
	{
		// The owning connection is not kept at this level, so there is nothing to hand back.
		throw new RuntimeException( "method getConnection is not supported" );
	}

	/* (non-Javadoc)
	 * @see java.sql.Statement#getFetchDirection()
	 */
	public int getFetchDirection() throws SQLException 
	{
		// The matching setter returns without storing anything, so setFetchDirection followed by
		// this call ends in an exception rather than returning the direction that was set.
		throw new RuntimeException( "method getFetchDirection is not supported" );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Statement#getFetchSize()
	 */
	public int getFetchSize() throws SQLException 
	{
		// setFetchSize(100) returns normally, but getFetchSize() then throws instead of reporting
		// 100, because no value is kept.
		throw new RuntimeException( "method getFetchSize is not supported" );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Statement#getResultSetConcurrency()
	 */
	public int getResultSetConcurrency() throws SQLException 
	{
		// Result-set concurrency and type cannot be queried, so code that inspects them before
		// reading results must skip this statement type.
		throw new RuntimeException( "method getResultSetConcurrency is not supported" );
	} 
	
	/* (non-Javadoc)
	 * @see java.sql.Statement#getResultSetType
	 */
	public int getResultSetType() throws SQLException 
	{
		// Same rule as getResultSetConcurrency.
		throw new RuntimeException( "method getResultSetType is not supported" );
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Statement#setFetchDirection(int)
	 */
	public void setFetchDirection(int direction) throws SQLException 
	{
		// DO Nothing
	} 
	
	/* (non-Javadoc)
	 * @see java.sql.Statement#setFetchSize(int)
	 */
	public void setFetchSize(int rows) throws SQLException 
	{
		//DO Nothing
	} 
	
	/* (non-Javadoc)
	 * @see java.sql.PreparedStatement#getMetaData()
	 */
	public ResultSetMetaData getMetaData() throws SQLException 
	{
		// Result column metadata cannot be read before execution.
		throw new RuntimeException( "method getMetaData is not supported" );
	} 


	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setArray(int, java.sql.Array)
	 */
	public void setArray(int i, Array x) throws SQLException 
	{
		
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setBlob(int, java.sql.Blob)
	 */
	public void setBlob(int i, Blob x) throws SQLException 
	{
		
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setCharacterStream(int, java.io.Reader, int)
	 */
	public void setCharacterStream(int paramIndex, Reader reader, int length) throws SQLException 
	{
		
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setClob(int, java.sql.Clob)
	 */
	public void setClob(int i, Clob x) throws SQLException 
	{
		
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setDate(int, java.sql.Date, java.util.Calendar)
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException 
	{
		
	}

	/**
	 * The Calendar overload of getDate has no inherited-doc pointer but follows the same rule as
	 * the other getters: it throws.
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException 
	{
		// The message matches the one-argument getDate, so a stack trace is needed to tell the two
		// apart.
		throw new RuntimeException("method getDate is not supported");
	}
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setNull(int, int, java.lang.String)
	 */
	public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException 
	{
		
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setRef(int, java.sql.Ref)
	 */
	public void setRef(int i, Ref x) throws SQLException 
	{
		
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setTime(int, java.sql.Time, java.util.Calendar)
	 */
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException 
	{
		
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#setTimestamp(int, java.sql.Timestamp, java.util.Calendar)
	 */
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) 			throws SQLException 
	{

	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getArray(int)
	 */
	public Array getArray(int i) throws SQLException 
	{
		// From here on each getter for array, large-object, reference and Calendar-based values
		// throws, while the matching setters above return without storing anything.
		throw new RuntimeException("method getArray is not supported");
	}



	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getBigDecimal(int)
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException 
	{
		// This is the single-argument form; the scaled form earlier throws as well.
		throw new RuntimeException("method getBigDecimal is not supported");
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getBlob(int)
	 */
	public Blob getBlob(int i) throws SQLException 
	{
		// Large-object outputs cannot be read.
		throw new RuntimeException("method getBlob is not supported");
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getClob(int)
	 */
	public Clob getClob(int i) throws SQLException 
	{
		// Large-object outputs cannot be read.
		throw new RuntimeException("method getClob is not supported");
	}
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getObject(int, java.util.Map)
	 */
	public Object getObject(int i, Map map) throws SQLException 
	{
		// The Map of type mappings is never looked at; the call throws first.
		throw new RuntimeException("method getObject is not supported");
	}
	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getRef(int)
	 */
	public Ref getRef(int i) throws SQLException 
	{
		// Reference outputs cannot be read.
		throw new RuntimeException("method getRef is not supported");
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getTime(int, java.util.Calendar)
	 */
	public Time getTime(int columnIndex, Calendar cal) throws SQLException 
	{
		// The Calendar is never used; the call throws first.
		throw new RuntimeException("method getTime is not supported");
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getTimestamp(int, java.util.Calendar)
	 */
	public Timestamp getTimestamp(int columnIndex, Calendar cal)throws SQLException 
	{
		// The Calendar is never used; the call throws first.
		throw new RuntimeException("method getTimestamp is not supported");
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#registerOutParameter(int, int, java.lang.String)
	 */
	public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException 
	{
		
	}

}
