/*
 * Reads the rows of one result from a statement's reply on top of TdsResultSet, and reports itself
 * as forward-only, read-only and fetching forward. Its one change to row reading comes after the
 * last row. nextRow consumes the update-count token that closes the rows, so whoever reads the
 * same stream next starts past it. getBigDecimal accepts any column whose string form parses as a
 * number. The methods from updateBytes to the end all throw SQLException.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A forward-only, read-only result set of a MicrosoftStatement, or the holder of a call's output
 * parameters.
 */
public class MicrosoftResultSet extends TdsResultSet {

	/**
	 * This is the same stream passed to the superclass. It is used here only after the last row,
	 * and set to null once that step has run, so the step runs at most once. The one-argument
	 * constructor leaves it null, so the step never runs there.
	 */
	private TdsInputStream reply;
	/**
	 * Becomes true once the superclass returns a row. For a result with no rows it stays false,
	 * and the token after the rows is left for the next reader.
	 */
	private boolean readRow;

	/**
	 * Here the statement is passed to the superclass constructor. The four-argument form sets the
	 * inherited statement field itself, and getStatement returns that field.
	 */
	public MicrosoftResultSet(Statement statement) {
		super(statement);
	}

	public MicrosoftResultSet(ITdsResultSetMetaData metadata, TdsInputStream reply, int maxRows, Statement statement) {
		// maxRows goes only to the superclass; this class adds no row limit of its own.
		super(metadata, reply, maxRows);
		this.reply = reply;
		this.statement = statement;
	}

	/**
	 * After the last row, the DONE token that closes the rows belongs to this result set, not to
	 * the statement's update counts.
	 */
	protected boolean nextRow() throws SQLException, IOException {
		// Each row the superclass yields sets readRow. The assignment inside the return makes the
		// call return true.
		if (super.nextRow())
			return readRow = true;
		if (readRow && reply != null) {
			// Peeks one token. If it is the update-count header, the 8 bytes after it are skipped.
			// Any other token is pushed back with unread, and -1 for end of stream is left alone.
			// For example, with rows, then the header and its 8 bytes, then the next result, the
			// stream is left at the next result's first token.
			int token = reply.read();
			if (token == TdsStatement.kResultUpdateCountHeader)
				reply.skipBytes(8);
			else if (token != -1)
				reply.unread(token);
			// Later calls after the end return false straight away, without reading the stream.
			reply = null;
		}
		return false;
	}

	/**
	 * Returns the inherited statement field.
	 */
	public Statement getStatement() throws SQLException {
		return statement;
	}

	/**
	 * These three fixed answers match the only type and concurrency MicrosoftConnection accepts in
	 * its overloads with type and concurrency.
	 */
	public int getType() throws SQLException {
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() throws SQLException {
		return ResultSet.CONCUR_READ_ONLY;
	}

	public int getFetchDirection() throws SQLException {
		return ResultSet.FETCH_FORWARD;
	}

	public BigDecimal getBigDecimal(int i) throws SQLException {
		// A SQL NULL returns null. A BigDecimal that is already decoded comes back as it is, with
		// its own scale.
		Object value = getObject(i);
		if (value == null || value instanceof BigDecimal)
			return (BigDecimal) value;
		try {
			// Any other value goes through its trimmed string form. For example, an integer 42
			// gives 42, and " 3.50 " gives 3.50 with scale 2. Text such as "abc" throws
			// TdsException with SQLState 22018, the standard state for an invalid character value
			// in a cast.
			return new BigDecimal(getString(i).trim());
		} catch (NumberFormatException e) {
			throw new TdsException("Cannot convert '" + value + "' to a BigDecimal.", "22018");
		}
	}

	public BigDecimal getBigDecimal(String column) throws SQLException {
		// findColumn turns the name into an index, and the conversion above then runs unchanged.
		return getBigDecimal(findColumn(column));
	}

	/**
	 * Each method from here to the end throws SQLException with "-- " and its name, before it
	 * reads the stream or touches readRow. The update methods refuse in line with getConcurrency
	 * reporting CONCUR_READ_ONLY.
	 */
	public void updateBytes(int p1, byte[] p2) throws SQLException { throw new SQLException("-- updateBytes, not implemented"); }
	public void updateBytes(String p1, byte[] p2) throws SQLException { throw new SQLException("-- updateBytes, not implemented"); }
	/**
	 * last and first, like previous, absolute, relative, beforeFirst and afterLast below, would
	 * move the cursor in ways other than forward. The cursor here moves only forward, through
	 * nextRow.
	 */
	public boolean last() throws SQLException { throw new SQLException("-- last, not implemented"); }
	public boolean first() throws SQLException { throw new SQLException("-- first, not implemented"); }
	/**
	 * Neither a type map nor a target class is supported. MicrosoftConnection also refuses
	 * getTypeMap and setTypeMap, so there is no map to pass in.
	 */
	public Object getObject(String p1, Map<String, Class<?>> p2) throws SQLException { throw new SQLException("-- getObject, not implemented"); }
	public <T> T getObject(int p1, Class<T> p2) throws SQLException { throw new SQLException("-- getObject, not implemented"); }
	public <T> T getObject(String p1, Class<T> p2) throws SQLException { throw new SQLException("-- getObject, not implemented"); }
	public Object getObject(int p1, Map<String, Class<?>> p2) throws SQLException { throw new SQLException("-- getObject, not implemented"); }
	/**
	 * SQL REF and ARRAY values cannot be read, by name or by index.
	 */
	public Ref getRef(String p1) throws SQLException { throw new SQLException("-- getRef, not implemented"); }
	public Ref getRef(int p1) throws SQLException { throw new SQLException("-- getRef, not implemented"); }
	public boolean previous() throws SQLException { throw new SQLException("-- previous, not implemented"); }
	public Array getArray(int p1) throws SQLException { throw new SQLException("-- getArray, not implemented"); }
	public Array getArray(String p1) throws SQLException { throw new SQLException("-- getArray, not implemented"); }
	public boolean absolute(int p1) throws SQLException { throw new SQLException("-- absolute, not implemented"); }
	/**
	 * The Calendar overloads of getTimestamp, getTime and getDate throw even when the Calendar is
	 * null. The forms without a Calendar are not overridden in this class.
	 */
	public Timestamp getTimestamp(int p1, Calendar p2) throws SQLException { throw new SQLException("-- getTimestamp, not implemented"); }
	public Timestamp getTimestamp(String p1, Calendar p2) throws SQLException { throw new SQLException("-- getTimestamp, not implemented"); }
	public Time getTime(int p1, Calendar p2) throws SQLException { throw new SQLException("-- getTime, not implemented"); }
	public Time getTime(String p1, Calendar p2) throws SQLException { throw new SQLException("-- getTime, not implemented"); }
	/**
	 * updateTime, in both forms, refuses like the rest of the update family.
	 */
	public void updateTime(String p1, Time p2) throws SQLException { throw new SQLException("-- updateTime, not implemented"); }
	public void updateTime(int p1, Time p2) throws SQLException { throw new SQLException("-- updateTime, not implemented"); }
	public Date getDate(String p1, Calendar p2) throws SQLException { throw new SQLException("-- getDate, not implemented"); }
	public Date getDate(int p1, Calendar p2) throws SQLException { throw new SQLException("-- getDate, not implemented"); }
	/**
	 * getURL throws for every column.
	 */
	public URL getURL(String p1) throws SQLException { throw new SQLException("-- getURL, not implemented"); }
	public URL getURL(int p1) throws SQLException { throw new SQLException("-- getURL, not implemented"); }
	public boolean relative(int p1) throws SQLException { throw new SQLException("-- relative, not implemented"); }
	/**
	 * Character streams cannot be opened on any column. Text is read through getString, which
	 * getBigDecimal also relies on.
	 */
	public Reader getCharacterStream(String p1) throws SQLException { throw new SQLException("-- getCharacterStream, not implemented"); }
	public Reader getCharacterStream(int p1) throws SQLException { throw new SQLException("-- getCharacterStream, not implemented"); }
	/**
	 * None of the position queries can be answered. readRow only records that some row was read,
	 * not where the cursor stands, and getRow below throws as well.
	 */
	public boolean isBeforeFirst() throws SQLException { throw new SQLException("-- isBeforeFirst, not implemented"); }
	public boolean isAfterLast() throws SQLException { throw new SQLException("-- isAfterLast, not implemented"); }
	public boolean isFirst() throws SQLException { throw new SQLException("-- isFirst, not implemented"); }
	public boolean isLast() throws SQLException { throw new SQLException("-- isLast, not implemented"); }
	public void beforeFirst() throws SQLException { throw new SQLException("-- beforeFirst, not implemented"); }
	public void afterLast() throws SQLException { throw new SQLException("-- afterLast, not implemented"); }
	public int getRow() throws SQLException { throw new SQLException("-- getRow, not implemented"); }
	/**
	 * setFetchDirection throws even for FETCH_FORWARD, the direction getFetchDirection reports.
	 * The fetch size can be neither set nor read.
	 */
	public void setFetchDirection(int p1) throws SQLException { throw new SQLException("-- setFetchDirection, not implemented"); }
	public void setFetchSize(int p1) throws SQLException { throw new SQLException("-- setFetchSize, not implemented"); }
	public int getFetchSize() throws SQLException { throw new SQLException("-- getFetchSize, not implemented"); }
	/**
	 * With no updates possible, these three change checks throw instead of answering false.
	 */
	public boolean rowUpdated() throws SQLException { throw new SQLException("-- rowUpdated, not implemented"); }
	public boolean rowInserted() throws SQLException { throw new SQLException("-- rowInserted, not implemented"); }
	public boolean rowDeleted() throws SQLException { throw new SQLException("-- rowDeleted, not implemented"); }
	/**
	 * The typed updaters, from updateNull through updateTimestamp, refuse in both their index and
	 * name forms.
	 */
	public void updateNull(int p1) throws SQLException { throw new SQLException("-- updateNull, not implemented"); }
	public void updateNull(String p1) throws SQLException { throw new SQLException("-- updateNull, not implemented"); }
	public void updateBoolean(int p1, boolean p2) throws SQLException { throw new SQLException("-- updateBoolean, not implemented"); }
	public void updateBoolean(String p1, boolean p2) throws SQLException { throw new SQLException("-- updateBoolean, not implemented"); }
	public void updateByte(int p1, byte p2) throws SQLException { throw new SQLException("-- updateByte, not implemented"); }
	public void updateByte(String p1, byte p2) throws SQLException { throw new SQLException("-- updateByte, not implemented"); }
	public void updateShort(int p1, short p2) throws SQLException { throw new SQLException("-- updateShort, not implemented"); }
	public void updateShort(String p1, short p2) throws SQLException { throw new SQLException("-- updateShort, not implemented"); }
	public void updateInt(String p1, int p2) throws SQLException { throw new SQLException("-- updateInt, not implemented"); }
	public void updateInt(int p1, int p2) throws SQLException { throw new SQLException("-- updateInt, not implemented"); }
	public void updateLong(String p1, long p2) throws SQLException { throw new SQLException("-- updateLong, not implemented"); }
	public void updateLong(int p1, long p2) throws SQLException { throw new SQLException("-- updateLong, not implemented"); }
	public void updateFloat(String p1, float p2) throws SQLException { throw new SQLException("-- updateFloat, not implemented"); }
	public void updateFloat(int p1, float p2) throws SQLException { throw new SQLException("-- updateFloat, not implemented"); }
	public void updateDouble(String p1, double p2) throws SQLException { throw new SQLException("-- updateDouble, not implemented"); }
	public void updateDouble(int p1, double p2) throws SQLException { throw new SQLException("-- updateDouble, not implemented"); }
	public void updateBigDecimal(String p1, BigDecimal p2) throws SQLException { throw new SQLException("-- updateBigDecimal, not implemented"); }
	public void updateBigDecimal(int p1, BigDecimal p2) throws SQLException { throw new SQLException("-- updateBigDecimal, not implemented"); }
	public void updateString(String p1, String p2) throws SQLException { throw new SQLException("-- updateString, not implemented"); }
	public void updateString(int p1, String p2) throws SQLException { throw new SQLException("-- updateString, not implemented"); }
	public void updateDate(String p1, Date p2) throws SQLException { throw new SQLException("-- updateDate, not implemented"); }
	public void updateDate(int p1, Date p2) throws SQLException { throw new SQLException("-- updateDate, not implemented"); }
	public void updateTimestamp(String p1, Timestamp p2) throws SQLException { throw new SQLException("-- updateTimestamp, not implemented"); }
	public void updateTimestamp(int p1, Timestamp p2) throws SQLException { throw new SQLException("-- updateTimestamp, not implemented"); }
	/**
	 * The stream updaters throw in their int-length, long-length and no-length forms alike.
	 */
	public void updateAsciiStream(String p1, InputStream p2, int p3) throws SQLException { throw new SQLException("-- updateAsciiStream, not implemented"); }
	public void updateAsciiStream(int p1, InputStream p2, long p3) throws SQLException { throw new SQLException("-- updateAsciiStream, not implemented"); }
	public void updateAsciiStream(String p1, InputStream p2, long p3) throws SQLException { throw new SQLException("-- updateAsciiStream, not implemented"); }
	public void updateAsciiStream(int p1, InputStream p2, int p3) throws SQLException { throw new SQLException("-- updateAsciiStream, not implemented"); }
	public void updateAsciiStream(int p1, InputStream p2) throws SQLException { throw new SQLException("-- updateAsciiStream, not implemented"); }
	public void updateAsciiStream(String p1, InputStream p2) throws SQLException { throw new SQLException("-- updateAsciiStream, not implemented"); }
	public void updateBinaryStream(String p1, InputStream p2) throws SQLException { throw new SQLException("-- updateBinaryStream, not implemented"); }
	public void updateBinaryStream(int p1, InputStream p2, int p3) throws SQLException { throw new SQLException("-- updateBinaryStream, not implemented"); }
	public void updateBinaryStream(int p1, InputStream p2, long p3) throws SQLException { throw new SQLException("-- updateBinaryStream, not implemented"); }
	public void updateBinaryStream(int p1, InputStream p2) throws SQLException { throw new SQLException("-- updateBinaryStream, not implemented"); }
	public void updateBinaryStream(String p1, InputStream p2, int p3) throws SQLException { throw new SQLException("-- updateBinaryStream, not implemented"); }
	public void updateBinaryStream(String p1, InputStream p2, long p3) throws SQLException { throw new SQLException("-- updateBinaryStream, not implemented"); }
	/**
	 * The character-stream updaters throw in every overload, like the ASCII and binary ones above.
	 */
	public void updateCharacterStream(String p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- updateCharacterStream, not implemented"); }
	public void updateCharacterStream(String p1, Reader p2, int p3) throws SQLException { throw new SQLException("-- updateCharacterStream, not implemented"); }
	public void updateCharacterStream(int p1, Reader p2) throws SQLException { throw new SQLException("-- updateCharacterStream, not implemented"); }
	public void updateCharacterStream(String p1, Reader p2) throws SQLException { throw new SQLException("-- updateCharacterStream, not implemented"); }
	public void updateCharacterStream(int p1, Reader p2, int p3) throws SQLException { throw new SQLException("-- updateCharacterStream, not implemented"); }
	public void updateCharacterStream(int p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- updateCharacterStream, not implemented"); }
	/**
	 * updateObject throws with or without a scale argument.
	 */
	public void updateObject(String p1, Object p2, int p3) throws SQLException { throw new SQLException("-- updateObject, not implemented"); }
	public void updateObject(int p1, Object p2) throws SQLException { throw new SQLException("-- updateObject, not implemented"); }
	public void updateObject(int p1, Object p2, int p3) throws SQLException { throw new SQLException("-- updateObject, not implemented"); }
	public void updateObject(String p1, Object p2) throws SQLException { throw new SQLException("-- updateObject, not implemented"); }
	/**
	 * No insert row or pending row change exists. Moving to the insert row, saving, refreshing and
	 * cancelling all refuse, so nothing here needs to track such state.
	 */
	public void insertRow() throws SQLException { throw new SQLException("-- insertRow, not implemented"); }
	public void updateRow() throws SQLException { throw new SQLException("-- updateRow, not implemented"); }
	public void deleteRow() throws SQLException { throw new SQLException("-- deleteRow, not implemented"); }
	public void refreshRow() throws SQLException { throw new SQLException("-- refreshRow, not implemented"); }
	public void cancelRowUpdates() throws SQLException { throw new SQLException("-- cancelRowUpdates, not implemented"); }
	public void moveToInsertRow() throws SQLException { throw new SQLException("-- moveToInsertRow, not implemented"); }
	public void moveToCurrentRow() throws SQLException { throw new SQLException("-- moveToCurrentRow, not implemented"); }
	/**
	 * Large values cannot be read as Blob or Clob objects.
	 */
	public Blob getBlob(String p1) throws SQLException { throw new SQLException("-- getBlob, not implemented"); }
	public Blob getBlob(int p1) throws SQLException { throw new SQLException("-- getBlob, not implemented"); }
	public Clob getClob(int p1) throws SQLException { throw new SQLException("-- getClob, not implemented"); }
	public Clob getClob(String p1) throws SQLException { throw new SQLException("-- getClob, not implemented"); }
	/**
	 * The REF, BLOB, CLOB and ARRAY updaters throw in every overload.
	 */
	public void updateRef(String p1, Ref p2) throws SQLException { throw new SQLException("-- updateRef, not implemented"); }
	public void updateRef(int p1, Ref p2) throws SQLException { throw new SQLException("-- updateRef, not implemented"); }
	public void updateBlob(int p1, InputStream p2) throws SQLException { throw new SQLException("-- updateBlob, not implemented"); }
	public void updateBlob(String p1, Blob p2) throws SQLException { throw new SQLException("-- updateBlob, not implemented"); }
	public void updateBlob(String p1, InputStream p2) throws SQLException { throw new SQLException("-- updateBlob, not implemented"); }
	public void updateBlob(int p1, InputStream p2, long p3) throws SQLException { throw new SQLException("-- updateBlob, not implemented"); }
	public void updateBlob(String p1, InputStream p2, long p3) throws SQLException { throw new SQLException("-- updateBlob, not implemented"); }
	public void updateBlob(int p1, Blob p2) throws SQLException { throw new SQLException("-- updateBlob, not implemented"); }
	public void updateClob(int p1, Clob p2) throws SQLException { throw new SQLException("-- updateClob, not implemented"); }
	public void updateClob(String p1, Clob p2) throws SQLException { throw new SQLException("-- updateClob, not implemented"); }
	public void updateClob(String p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- updateClob, not implemented"); }
	public void updateClob(int p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- updateClob, not implemented"); }
	public void updateClob(String p1, Reader p2) throws SQLException { throw new SQLException("-- updateClob, not implemented"); }
	public void updateClob(int p1, Reader p2) throws SQLException { throw new SQLException("-- updateClob, not implemented"); }
	public void updateArray(int p1, Array p2) throws SQLException { throw new SQLException("-- updateArray, not implemented"); }
	public void updateArray(String p1, Array p2) throws SQLException { throw new SQLException("-- updateArray, not implemented"); }
	/**
	 * Row ids can be neither read nor written.
	 */
	public RowId getRowId(String p1) throws SQLException { throw new SQLException("-- getRowId, not implemented"); }
	public RowId getRowId(int p1) throws SQLException { throw new SQLException("-- getRowId, not implemented"); }
	public void updateRowId(String p1, RowId p2) throws SQLException { throw new SQLException("-- updateRowId, not implemented"); }
	public void updateRowId(int p1, RowId p2) throws SQLException { throw new SQLException("-- updateRowId, not implemented"); }
	/**
	 * getHoldability throws, as it does on MicrosoftConnection, where setHoldability throws too.
	 */
	public int getHoldability() throws SQLException { throw new SQLException("-- getHoldability, not implemented"); }
	/**
	 * The national-character updaters throw in every form, including the NClob and Reader ones
	 * below.
	 */
	public void updateNString(int p1, String p2) throws SQLException { throw new SQLException("-- updateNString, not implemented"); }
	public void updateNString(String p1, String p2) throws SQLException { throw new SQLException("-- updateNString, not implemented"); }
	public void updateNClob(String p1, Reader p2) throws SQLException { throw new SQLException("-- updateNClob, not implemented"); }
	public void updateNClob(int p1, Reader p2) throws SQLException { throw new SQLException("-- updateNClob, not implemented"); }
	public void updateNClob(int p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- updateNClob, not implemented"); }
	public void updateNClob(int p1, NClob p2) throws SQLException { throw new SQLException("-- updateNClob, not implemented"); }
	public void updateNClob(String p1, NClob p2) throws SQLException { throw new SQLException("-- updateNClob, not implemented"); }
	public void updateNClob(String p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- updateNClob, not implemented"); }
	/**
	 * NClob and SQLXML values cannot be read, by index or by name.
	 */
	public NClob getNClob(int p1) throws SQLException { throw new SQLException("-- getNClob, not implemented"); }
	public NClob getNClob(String p1) throws SQLException { throw new SQLException("-- getNClob, not implemented"); }
	public SQLXML getSQLXML(String p1) throws SQLException { throw new SQLException("-- getSQLXML, not implemented"); }
	public SQLXML getSQLXML(int p1) throws SQLException { throw new SQLException("-- getSQLXML, not implemented"); }
	public void updateSQLXML(String p1, SQLXML p2) throws SQLException { throw new SQLException("-- updateSQLXML, not implemented"); }
	public void updateSQLXML(int p1, SQLXML p2) throws SQLException { throw new SQLException("-- updateSQLXML, not implemented"); }
	/**
	 * getNString and getNCharacterStream throw, so national-character columns can only be read
	 * through the plain getters.
	 */
	public String getNString(int p1) throws SQLException { throw new SQLException("-- getNString, not implemented"); }
	public String getNString(String p1) throws SQLException { throw new SQLException("-- getNString, not implemented"); }
	public Reader getNCharacterStream(int p1) throws SQLException { throw new SQLException("-- getNCharacterStream, not implemented"); }
	public Reader getNCharacterStream(String p1) throws SQLException { throw new SQLException("-- getNCharacterStream, not implemented"); }
	public void updateNCharacterStream(int p1, Reader p2) throws SQLException { throw new SQLException("-- updateNCharacterStream, not implemented"); }
	public void updateNCharacterStream(String p1, Reader p2) throws SQLException { throw new SQLException("-- updateNCharacterStream, not implemented"); }
	public void updateNCharacterStream(String p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- updateNCharacterStream, not implemented"); }
	public void updateNCharacterStream(int p1, Reader p2, long p3) throws SQLException { throw new SQLException("-- updateNCharacterStream, not implemented"); }
	/**
	 * unwrap throws for any class, including ResultSet itself. isWrapperFor throws instead of
	 * answering, as on MicrosoftConnection.
	 */
	public <T> T unwrap(Class<T> p1) throws SQLException { throw new SQLException("-- unwrap, not implemented"); }
	public boolean isWrapperFor(Class<?> p1) throws SQLException { throw new SQLException("-- isWrapperFor, not implemented"); }
}
