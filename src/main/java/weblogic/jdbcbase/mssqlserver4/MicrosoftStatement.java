/*
 * Executes SQL over a TdsConnection as a plain, prepared or callable statement, leaving execution
 * and most index-based parameter methods to TdsStatement. It builds what reading a response needs:
 * makeResultSetMetaData reads column descriptions from a TdsInputStream in a given encoding, and
 * makeResultSet wraps the rows that follow, tied back to this statement. Given a statement's SQL,
 * callableStatementExecute installs a fresh holder for output parameters and records whether the
 * text is a {?= call} escape that returns a status; getBigDecimal(int) later reads that holder
 * after clearResults(). Cursor type, concurrency and fetch direction are fixed, and every method
 * declared here that takes a parameter name throws SQLException, as do many others.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The statement, prepared statement and callable statement of a MicrosoftConnection.
 */
public class MicrosoftStatement extends TdsStatement implements CallableStatement {

	/**
	 * A procedure call escape; group 1 is there when the call returns a status, {?= call ...}.
	 */
	private static final Pattern kCall = Pattern.compile("^\\s*\\{\\s*(\\?\\s*=)?\\s*call\\b", Pattern.CASE_INSENSITIVE);

	/**
	 * Takes the encoding and the protocol from the connection once, at construction, rather than
	 * asking the connection again at execution, and keeps the SQL text exactly as given.
	 */
	public MicrosoftStatement(TdsConnection connection, String sql) {
		this.connection = connection;
		this.encoding = connection.getEncoding();
		this.sql = sql;
		// The protocol comes from the connection rather than from an argument, so each statement
		// made on one connection starts with that connection's protocol value.
		setProtocol(connection.getProtocol());
	}

	/**
	 * Wraps the rows that follow on the stream in a MicrosoftResultSet described by m, passing
	 * maxRows through unchanged and passing this statement so the result set can reach back to it.
	 */
	public ITdsResultSet makeResultSet(ITdsResultSetMetaData m, TdsInputStream in, int maxRows) throws SQLException {
		return new MicrosoftResultSet(m, in, maxRows, this);
	}

	/**
	 * Reads the column descriptions in the encoding given; the read can fail with an IOException,
	 * which this method may not declare, so it is rethrown wrapped in a TdsException to keep the
	 * SQLException-only signature.
	 */
	public ITdsResultSetMetaData makeResultSetMetaData(TdsInputStream in, String enc) throws SQLException {
		try {
			return new MicrosoftResultSetMetaData(in, enc);
		} catch (IOException e) {
			throw new TdsException(e);
		}
	}

	/**
	 * Returns the SQL unchanged; its effect is on stmt: a new output holder, tied to this
	 * statement, replaces any earlier one on every call, and the needs-result flag is set only
	 * when the text starts with a call escape. handlerProtocol is not read.
	 */
	protected String callableStatementExecute(String sql, ITdsStatement stmt, int handlerProtocol) {
		Matcher call = kCall.matcher(sql);
		// Installed before the match is tested, so SQL that is not a call escape still gets a new
		// holder.
		stmt.setOutResults(new MicrosoftResultSet(this));
		// The ^ anchor means find() tests only the start of the text after optional white space,
		// in any letter case, and \b rejects names that merely begin with call; a call escape
		// after other text leaves the flag as it was.
		if (call.find()) {
			// Example: "{?= call p(?)}" matches with group 1 equal to "?=", so the flag becomes
			// true; "{ call p(?) }" matches with group 1 null, so it becomes false; "exec p" does
			// not match and the flag is not touched.
			stmt.setNeedsResult(call.group(1) != null);
		}
		return sql;
	}

	/**
	 * Returns the connection given to the constructor as it is.
	 */
	public Connection getConnection() throws SQLException {
		return connection;
	}

	/**
	 * Fixed regardless of how the statement was created; the result sets built by makeResultSet
	 * are read forwards only.
	 */
	public int getResultSetType() throws SQLException {
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	/**
	 * Also fixed; no updatable result set is offered.
	 */
	public int getResultSetConcurrency() throws SQLException {
		return ResultSet.CONCUR_READ_ONLY;
	}

	/**
	 * A constant, while setFetchDirection below throws, so the direction can be read but never
	 * changed.
	 */
	public int getFetchDirection() throws SQLException {
		return ResultSet.FETCH_FORWARD;
	}

	/**
	 * Calls clearResults() before the read, so the parent's handling of pending results is done
	 * before outResults, the holder that callableStatementExecute installs, is consulted;
	 * parameterIndex is passed on unchanged, so numbering follows the holder's columns.
	 */
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		clearResults();
		return outResults.getBigDecimal(parameterIndex);
	}

	/**
	 * Each getter keyed by parameter name throws at once, whatever the name, including null;
	 * parameters are reached by position, through methods such as getInt(int) that this concrete
	 * class does not declare and so inherits.
	 */
	public boolean getBoolean(String p1) throws SQLException { throw new SQLException("-- getBoolean, not implemented"); }
	public byte getByte(String p1) throws SQLException { throw new SQLException("-- getByte, not implemented"); }
	public short getShort(String p1) throws SQLException { throw new SQLException("-- getShort, not implemented"); }
	public int getInt(String p1) throws SQLException { throw new SQLException("-- getInt, not implemented"); }
	public long getLong(String p1) throws SQLException { throw new SQLException("-- getLong, not implemented"); }
	public float getFloat(String p1) throws SQLException { throw new SQLException("-- getFloat, not implemented"); }
	public double getDouble(String p1) throws SQLException { throw new SQLException("-- getDouble, not implemented"); }
	public byte[] getBytes(String p1) throws SQLException { throw new SQLException("-- getBytes, not implemented"); }
	/**
	 * Setters keyed by name throw as well, before anything is bound, so a caller binding by name
	 * must switch to the positional setters.
	 */
	public void setBoolean(String p1, boolean p2) throws SQLException { throw new SQLException("-- setBoolean, not implemented"); }
	public void setByte(String p1, byte p2) throws SQLException { throw new SQLException("-- setByte, not implemented"); }
	public void setShort(String p1, short p2) throws SQLException { throw new SQLException("-- setShort, not implemented"); }
	public void setInt(String p1, int p2) throws SQLException { throw new SQLException("-- setInt, not implemented"); }
	public void setLong(String p1, long p2) throws SQLException { throw new SQLException("-- setLong, not implemented"); }
	public void setFloat(String p1, float p2) throws SQLException { throw new SQLException("-- setFloat, not implemented"); }
	public void setDouble(String p1, double p2) throws SQLException { throw new SQLException("-- setDouble, not implemented"); }
	/**
	 * Both type-mapping getObject forms throw, by index as by name, and so does the untyped
	 * getObject by name.
	 */
	public Object getObject(int p1, Map<String, Class<?>> p2) throws SQLException { throw new SQLException("-- getObject, not implemented"); }
	public <T> T getObject(int p1, Class<T> p2) throws SQLException { throw new SQLException("-- getObject, not implemented"); }
	public <T> T getObject(String p1, Class<T> p2) throws SQLException { throw new SQLException("-- getObject, not implemented"); }
	public Object getObject(String p1) throws SQLException { throw new SQLException("-- getObject, not implemented"); }
	public Object getObject(String p1, Map<String, Class<?>> p2) throws SQLException { throw new SQLException("-- getObject, not implemented"); }
	/**
	 * Ref and Array values cannot be read through any overload declared here, by index or by name.
	 */
	public Ref getRef(int p1) throws SQLException { throw new SQLException("-- getRef, not implemented"); }
	public Ref getRef(String p1) throws SQLException { throw new SQLException("-- getRef, not implemented"); }
	public Array getArray(int p1) throws SQLException { throw new SQLException("-- getArray, not implemented"); }
	public Array getArray(String p1) throws SQLException { throw new SQLException("-- getArray, not implemented"); }
	/**
	 * Binding a URL by name throws; the index form further down throws too.
	 */
	public void setURL(String p1, URL p2) throws SQLException { throw new SQLException("-- setURL, not implemented"); }
	/**
	 * Timestamp, time and date reads by name throw, and so do the forms taking a Calendar by
	 * index; the plain index reads without a Calendar are not declared here and come from the
	 * parent.
	 */
	public Timestamp getTimestamp(String p1) throws SQLException { throw new SQLException("-- getTimestamp, not implemented"); }
	public Timestamp getTimestamp(String p1, Calendar p2) throws SQLException { throw new SQLException("-- getTimestamp, not implemented"); }
	public Timestamp getTimestamp(int p1, Calendar p2) throws SQLException { throw new SQLException("-- getTimestamp, not implemented"); }
	public String getString(String p1) throws SQLException { throw new SQLException("-- getString, not implemented"); }
	public BigDecimal getBigDecimal(String p1) throws SQLException { throw new SQLException("-- getBigDecimal, not implemented"); }
	public Time getTime(String p1, Calendar p2) throws SQLException { throw new SQLException("-- getTime, not implemented"); }
	public Time getTime(int p1, Calendar p2) throws SQLException { throw new SQLException("-- getTime, not implemented"); }
	public Time getTime(String p1) throws SQLException { throw new SQLException("-- getTime, not implemented"); }
	/**
	 * Date and time setters by name throw with or without a Calendar.
	 */
	public void setTime(String p1, Time p2, Calendar p3) throws SQLException { throw new SQLException("-- setTime, not implemented"); }
	public void setTime(String p1, Time p2) throws SQLException { throw new SQLException("-- setTime, not implemented"); }
	public void setDate(String p1, Date p2) throws SQLException { throw new SQLException("-- setDate, not implemented"); }
	public void setDate(String p1, Date p2, Calendar p3) throws SQLException { throw new SQLException("-- setDate, not implemented"); }
	public Date getDate(String p1) throws SQLException { throw new SQLException("-- getDate, not implemented"); }
	public Date getDate(String p1, Calendar p2) throws SQLException { throw new SQLException("-- getDate, not implemented"); }
	public Date getDate(int p1, Calendar p2) throws SQLException { throw new SQLException("-- getDate, not implemented"); }
	/**
	 * URL reads throw for both index and name.
	 */
	public URL getURL(int p1) throws SQLException { throw new SQLException("-- getURL, not implemented"); }
	public URL getURL(String p1) throws SQLException { throw new SQLException("-- getURL, not implemented"); }
	/**
	 * The named forms and the form with a type name throw; registerOutParameter(int, int) and
	 * (int, int, int) are not declared here, so output parameters are registered by position
	 * through the parent.
	 */
	public void registerOutParameter(String p1, int p2, String p3) throws SQLException { throw new SQLException("-- registerOutParameter, not implemented"); }
	public void registerOutParameter(String p1, int p2, int p3) throws SQLException { throw new SQLException("-- registerOutParameter, not implemented"); }
	public void registerOutParameter(String p1, int p2) throws SQLException { throw new SQLException("-- registerOutParameter, not implemented"); }
	public void registerOutParameter(int p1, int p2, String p3) throws SQLException { throw new SQLException("-- registerOutParameter, not implemented"); }
	/**
	 * Blob and Clob reads throw by index and by name, so large values cannot be fetched as
	 * locators through this statement.
	 */
	public Blob getBlob(String p1) throws SQLException { throw new SQLException("-- getBlob, not implemented"); }
	public Blob getBlob(int p1) throws SQLException { throw new SQLException("-- getBlob, not implemented"); }
	public Clob getClob(int p1) throws SQLException { throw new SQLException("-- getClob, not implemented"); }
	public Clob getClob(String p1) throws SQLException { throw new SQLException("-- getClob, not implemented"); }
	/**
	 * setNull by name throws with or without a type name; setNull(int, int) is left to the parent.
	 */
	public void setNull(String p1, int p2, String p3) throws SQLException { throw new SQLException("-- setNull, not implemented"); }
	public void setNull(String p1, int p2) throws SQLException { throw new SQLException("-- setNull, not implemented"); }
	/**
	 * Scalar setters by name throw for every value, including null.
	 */
	public void setBigDecimal(String p1, BigDecimal p2) throws SQLException { throw new SQLException("-- setBigDecimal, not implemented"); }
	public void setString(String p1, String p2) throws SQLException { throw new SQLException("-- setString, not implemented"); }
	public void setBytes(String p1, byte[] p2) throws SQLException { throw new SQLException("-- setBytes, not implemented"); }
	public void setTimestamp(String p1, Timestamp p2, Calendar p3) throws SQLException { throw new SQLException("-- setTimestamp, not implemented"); }
	public void setTimestamp(String p1, Timestamp p2) throws SQLException { throw new SQLException("-- setTimestamp, not implemented"); }
	/**
	 * Every stream setter keyed by name throws, whatever the length argument.
	 */
	public void setAsciiStream(String p1, InputStream p2, long p3) throws SQLException { throw new SQLException("-- setAsciiStream, not implemented"); }
	public void setAsciiStream(String p1, InputStream p2) throws SQLException { throw new SQLException("-- setAsciiStream, not implemented"); }
	public void setAsciiStream(String p1, InputStream p2, int p3) throws SQLException { throw new SQLException("-- setAsciiStream, not implemented"); }
	public void setBinaryStream(String p1, InputStream p2, int p3) throws SQLException { throw new SQLException("-- setBinaryStream, not implemented"); }
	public void setBinaryStream(String p1, InputStream p2) throws SQLException { throw new SQLException("-- setBinaryStream, not implemented"); }
	public void setBinaryStream(String p1, InputStream p2, long p3) throws SQLException { throw new SQLException("-- setBinaryStream, not implemented"); }
	/**
	 * All three named setObject forms throw, whatever the target type or scale.
	 */
	public void setObject(String p1, Object p2) throws SQLException { throw new SQLException("-- setObject, not implemented"); }
	public void setObject(String p1, Object p2, int p3) throws SQLException { throw new SQLException("-- setObject, not implemented"); }
	public void setObject(String p1, Object p2, int p3, int p4) throws SQLException { throw new SQLException("-- setObject, not implemented"); }
	public void setCharacterStream(String p1, Reader p2) throws SQLException { throw new SQLException("-- setCharacterStream, not implemented"); }
	public void setCharacterStream(String p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- setCharacterStream, not implemented"); }
	public void setCharacterStream(String p1, Reader p2, int p3) throws SQLException { throw new SQLException("-- setCharacterStream, not implemented"); }
	/**
	 * RowId, NString, NClob, Clob and Blob setters by name throw, as do the matching reads below.
	 */
	public RowId getRowId(int p1) throws SQLException { throw new SQLException("-- getRowId, not implemented"); }
	public RowId getRowId(String p1) throws SQLException { throw new SQLException("-- getRowId, not implemented"); }
	public void setRowId(String p1, RowId p2) throws SQLException { throw new SQLException("-- setRowId, not implemented"); }
	public void setNString(String p1, String p2) throws SQLException { throw new SQLException("-- setNString, not implemented"); }
	public void setNCharacterStream(String p1, Reader p2) throws SQLException { throw new SQLException("-- setNCharacterStream, not implemented"); }
	public void setNCharacterStream(String p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- setNCharacterStream, not implemented"); }
	public void setNClob(String p1, Reader p2) throws SQLException { throw new SQLException("-- setNClob, not implemented"); }
	public void setNClob(String p1, NClob p2) throws SQLException { throw new SQLException("-- setNClob, not implemented"); }
	public void setNClob(String p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- setNClob, not implemented"); }
	public void setClob(String p1, Reader p2) throws SQLException { throw new SQLException("-- setClob, not implemented"); }
	public void setClob(String p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- setClob, not implemented"); }
	public void setClob(String p1, Clob p2) throws SQLException { throw new SQLException("-- setClob, not implemented"); }
	public void setBlob(String p1, InputStream p2) throws SQLException { throw new SQLException("-- setBlob, not implemented"); }
	public void setBlob(String p1, InputStream p2, long p3) throws SQLException { throw new SQLException("-- setBlob, not implemented"); }
	public void setBlob(String p1, Blob p2) throws SQLException { throw new SQLException("-- setBlob, not implemented"); }
	public NClob getNClob(String p1) throws SQLException { throw new SQLException("-- getNClob, not implemented"); }
	public NClob getNClob(int p1) throws SQLException { throw new SQLException("-- getNClob, not implemented"); }
	public void setSQLXML(String p1, SQLXML p2) throws SQLException { throw new SQLException("-- setSQLXML, not implemented"); }
	/**
	 * SQLXML values can be neither read nor bound, by index or by name.
	 */
	public SQLXML getSQLXML(String p1) throws SQLException { throw new SQLException("-- getSQLXML, not implemented"); }
	public SQLXML getSQLXML(int p1) throws SQLException { throw new SQLException("-- getSQLXML, not implemented"); }
	/**
	 * The national-character reads throw for index and name.
	 */
	public String getNString(String p1) throws SQLException { throw new SQLException("-- getNString, not implemented"); }
	public String getNString(int p1) throws SQLException { throw new SQLException("-- getNString, not implemented"); }
	public Reader getNCharacterStream(int p1) throws SQLException { throw new SQLException("-- getNCharacterStream, not implemented"); }
	public Reader getNCharacterStream(String p1) throws SQLException { throw new SQLException("-- getNCharacterStream, not implemented"); }
	/**
	 * Character-stream reads throw for index and name, so long text must be read another way, such
	 * as a string getter inherited from the parent.
	 */
	public Reader getCharacterStream(String p1) throws SQLException { throw new SQLException("-- getCharacterStream, not implemented"); }
	public Reader getCharacterStream(int p1) throws SQLException { throw new SQLException("-- getCharacterStream, not implemented"); }
	/**
	 * URL and Array values cannot be bound by index either.
	 */
	public void setURL(int p1, URL p2) throws SQLException { throw new SQLException("-- setURL, not implemented"); }
	public void setArray(int p1, Array p2) throws SQLException { throw new SQLException("-- setArray, not implemented"); }
	/**
	 * Only the Calendar forms throw; setTime(int, Time), setDate(int, Date) and setTimestamp(int,
	 * Timestamp) are not declared here and come from the parent.
	 */
	public void setTime(int p1, Time p2, Calendar p3) throws SQLException { throw new SQLException("-- setTime, not implemented"); }
	public void setDate(int p1, Date p2, Calendar p3) throws SQLException { throw new SQLException("-- setDate, not implemented"); }
	/**
	 * setNull with a type name throws; the two-argument setNull(int, int) is the parent's.
	 */
	public void setNull(int p1, int p2, String p3) throws SQLException { throw new SQLException("-- setNull, not implemented"); }
	public void setTimestamp(int p1, Timestamp p2, Calendar p3) throws SQLException { throw new SQLException("-- setTimestamp, not implemented"); }
	/**
	 * ASCII and binary streams throw here without a length or with a long length; only the
	 * int-length form, not declared here, is left to the parent.
	 */
	public void setAsciiStream(int p1, InputStream p2) throws SQLException { throw new SQLException("-- setAsciiStream, not implemented"); }
	public void setAsciiStream(int p1, InputStream p2, long p3) throws SQLException { throw new SQLException("-- setAsciiStream, not implemented"); }
	public void setBinaryStream(int p1, InputStream p2, long p3) throws SQLException { throw new SQLException("-- setBinaryStream, not implemented"); }
	public void setBinaryStream(int p1, InputStream p2) throws SQLException { throw new SQLException("-- setBinaryStream, not implemented"); }
	/**
	 * All three character-stream setters by index throw, including the one with an int length, so
	 * character streams cannot be bound through this class.
	 */
	public void setCharacterStream(int p1, Reader p2) throws SQLException { throw new SQLException("-- setCharacterStream, not implemented"); }
	public void setCharacterStream(int p1, Reader p2, int p3) throws SQLException { throw new SQLException("-- setCharacterStream, not implemented"); }
	public void setCharacterStream(int p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- setCharacterStream, not implemented"); }
	/**
	 * RowId, NString, national-character streams, NClob, Clob and Blob cannot be bound by index.
	 */
	public void setRowId(int p1, RowId p2) throws SQLException { throw new SQLException("-- setRowId, not implemented"); }
	public void setNString(int p1, String p2) throws SQLException { throw new SQLException("-- setNString, not implemented"); }
	public void setNCharacterStream(int p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- setNCharacterStream, not implemented"); }
	public void setNCharacterStream(int p1, Reader p2) throws SQLException { throw new SQLException("-- setNCharacterStream, not implemented"); }
	public void setNClob(int p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- setNClob, not implemented"); }
	public void setNClob(int p1, NClob p2) throws SQLException { throw new SQLException("-- setNClob, not implemented"); }
	public void setNClob(int p1, Reader p2) throws SQLException { throw new SQLException("-- setNClob, not implemented"); }
	public void setClob(int p1, Reader p2) throws SQLException { throw new SQLException("-- setClob, not implemented"); }
	public void setClob(int p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- setClob, not implemented"); }
	public void setClob(int p1, Clob p2) throws SQLException { throw new SQLException("-- setClob, not implemented"); }
	public void setBlob(int p1, Blob p2) throws SQLException { throw new SQLException("-- setBlob, not implemented"); }
	public void setBlob(int p1, InputStream p2) throws SQLException { throw new SQLException("-- setBlob, not implemented"); }
	public void setBlob(int p1, InputStream p2, long p3) throws SQLException { throw new SQLException("-- setBlob, not implemented"); }
	public void setSQLXML(int p1, SQLXML p2) throws SQLException { throw new SQLException("-- setSQLXML, not implemented"); }
	/**
	 * Batching is absent: addBatch, addBatch(String), clearBatch and executeBatch all throw, so
	 * each statement has to be executed on its own.
	 */
	public void addBatch() throws SQLException { throw new SQLException("-- addBatch, not implemented"); }
	public void setRef(int p1, Ref p2) throws SQLException { throw new SQLException("-- setRef, not implemented"); }
	/**
	 * Neither column nor parameter descriptions are available from the statement itself; column
	 * descriptions exist only once makeResultSetMetaData reads them from a response.
	 */
	public ResultSetMetaData getMetaData() throws SQLException { throw new SQLException("-- getMetaData, not implemented"); }
	public ParameterMetaData getParameterMetaData() throws SQLException { throw new SQLException("-- getParameterMetaData, not implemented"); }
	/**
	 * execute and executeUpdate with generated-key arguments throw for every value, like
	 * getGeneratedKeys; the single-argument forms are not declared here and come from the parent.
	 */
	public boolean execute(String p1, int p2) throws SQLException { throw new SQLException("-- execute, not implemented"); }
	public boolean execute(String p1, int[] p2) throws SQLException { throw new SQLException("-- execute, not implemented"); }
	public boolean execute(String p1, String[] p2) throws SQLException { throw new SQLException("-- execute, not implemented"); }
	public int executeUpdate(String p1, int p2) throws SQLException { throw new SQLException("-- executeUpdate, not implemented"); }
	public int executeUpdate(String p1, int[] p2) throws SQLException { throw new SQLException("-- executeUpdate, not implemented"); }
	public int executeUpdate(String p1, String[] p2) throws SQLException { throw new SQLException("-- executeUpdate, not implemented"); }
	public void addBatch(String p1) throws SQLException { throw new SQLException("-- addBatch, not implemented"); }
	/**
	 * Only the form taking a close mode throws; getMoreResults() without arguments is the
	 * parent's.
	 */
	public boolean getMoreResults(int p1) throws SQLException { throw new SQLException("-- getMoreResults, not implemented"); }
	/**
	 * Fetch tuning is refused: setting the direction, setting the size and reading the size all
	 * throw.
	 */
	public void setFetchDirection(int p1) throws SQLException { throw new SQLException("-- setFetchDirection, not implemented"); }
	public void setFetchSize(int p1) throws SQLException { throw new SQLException("-- setFetchSize, not implemented"); }
	public int getFetchSize() throws SQLException { throw new SQLException("-- getFetchSize, not implemented"); }
	public void clearBatch() throws SQLException { throw new SQLException("-- clearBatch, not implemented"); }
	public int[] executeBatch() throws SQLException { throw new SQLException("-- executeBatch, not implemented"); }
	public ResultSet getGeneratedKeys() throws SQLException { throw new SQLException("-- getGeneratedKeys, not implemented"); }
	/**
	 * Holdability cannot be read.
	 */
	public int getResultSetHoldability() throws SQLException { throw new SQLException("-- getResultSetHoldability, not implemented"); }
	/**
	 * Pooling and close-on-completion can be neither set nor read.
	 */
	public void setPoolable(boolean p1) throws SQLException { throw new SQLException("-- setPoolable, not implemented"); }
	public boolean isPoolable() throws SQLException { throw new SQLException("-- isPoolable, not implemented"); }
	public void closeOnCompletion() throws SQLException { throw new SQLException("-- closeOnCompletion, not implemented"); }
	public boolean isCloseOnCompletion() throws SQLException { throw new SQLException("-- isCloseOnCompletion, not implemented"); }
	/**
	 * unwrap and isWrapperFor throw for every class, including this one's own type, so callers
	 * must use the object as it is.
	 */
	public <T> T unwrap(Class<T> p1) throws SQLException { throw new SQLException("-- unwrap, not implemented"); }
	public boolean isWrapperFor(Class<?> p1) throws SQLException { throw new SQLException("-- isWrapperFor, not implemented"); }
}
