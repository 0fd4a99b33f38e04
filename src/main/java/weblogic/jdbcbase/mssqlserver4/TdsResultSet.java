/*
 * Turns a TDS reply stream into rows. next() reads a row-header token and then each column's value
 * into a TdsEntry kept in a Vector indexed from 1, and the getXXX methods read the entry of the
 * current row. Entries are built from the metadata on the first row and reloaded in place on later
 * rows, so each column keeps one TdsEntry. Name-based getters resolve the column through the
 * metadata with a case-insensitive match. close() keeps calling next() until no row is left, so
 * the rows of this result are consumed from the reply.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

public abstract class TdsResultSet extends BaseHandler
  implements ResultSet, ITdsResultSet {

	private static boolean verbose= false;
	private int rowsRead;
	/**
	 * Zero means no limit; otherwise next() reports at most this many rows.
	 */
	private int maxRows;
	private ITdsResultSetMetaData metadata;
	private TdsInputStream reply;
	private Vector entries;
	/**
	 * Entry returned by the last getEntry call; wasNull() answers from it, and it is reset when
	 * the rows end.
	 */
	private TdsEntry prevEntry;
	public Statement statement;

	public TdsResultSet(Statement statement) {
		this.statement = statement;
	}

	/**
	 * When maxRows <> 0, next() returns no more than maxRows rows
	 * and discards the rest.
	 */
	public TdsResultSet(ITdsResultSetMetaData metadata, TdsInputStream reply, int maxRows) {
		this.metadata = metadata;
		this.reply = reply;
		this.maxRows = maxRows;
	}

	public boolean next() throws SQLException {
		complainIfClosed();

		try {
			// Once the limit is reached, remaining rows are still read and discarded up to the
			// first non-row token, so the reply stays in step. With maxRows 2, the third call
			// drains the rest and returns false.
			if (maxRows != 0 && rowsRead >= maxRows) {
				// Read all outstanding data
				while (nextRow() && reply!=null) { }
				return false;
			} else {
				return nextRow();
			}
		} catch(IOException e) {
			clearEntries();
			throw new TdsException(e);
		}
	}

	protected boolean nextRow() throws SQLException, IOException {
		int token;

		clearWarnings();
		if (reply == null) {
			return false;
		}

		// Any token other than the row header ends the rows and is pushed back so the next reader
		// of the reply sees it; end of stream (-1) is not pushed back.
		token = reply.read();
		if (token != TdsStatement.kResultDataRowHeader) {
			if (token != -1)
				reply.unread(token);
			clearEntries();
			return false;
		}

		int i, cols = metadata.getColumnCount();

		// First row creates one TdsEntry per column from its metadata; later rows reload those
		// same entries, so entries must still hold cols elements here.
		if(rowsRead == 0) {
			for(i = 1; i <= cols; i++) {
				TdsEntry entry = new TdsEntry(metadata.getColumn(i), reply);
				entry.handlerProtocol = handlerProtocol;
				setEntry(i, entry);
			}
		} else {
			for(i = 0; i < cols; i++) {
				// Reuse the previously allocated TdsEntry.
				((TdsEntry)entries.elementAt(i)).reload(reply);
			}
		}
		rowsRead++;
		return true;
	}

	/**
	 * Emptying the Vector makes hasEntry false and getEntry report an invalid column once the rows
	 * have ended.
	 */
	private void clearEntries() {
		if (entries != null)
			entries.removeAllElements();
		prevEntry = null;
	}

	public boolean hasEntry(int i) {
		if(entries==null || i <= 0 || i > entries.size()) return false;
		if(entries.elementAt(i-1)==null) return false;
		return true;
	}

	private TdsEntry getEntry(int i) throws SQLException {
		int count = (entries != null) ? entries.size() : 0;

		// With 3 columns, getString(4) throws "Invalid column number (4). This table has 3 columns
		// ..." with SQLState S1002.
		if(i < 1 || i > count) {
			String msg = "Invalid column number ("+i+").";
			if (count > 0) {
				msg += " This table has " + count + " columns (a valid index is 1 trough " + count + ").";
			}
			if(entries == null) {
				msg += " Use next() to fetch the data before calling any getXXX method.";
			}

			throw new SQLException(msg, "S1002");
		}
		prevEntry = (TdsEntry)entries.elementAt(i-1);
		if(prevEntry==null) {
			throw new TdsException("Invalid index "+i+".", "S1002");
		}
		return prevEntry;
	}

	public void setEntry(int index, TdsEntry entry) throws SQLException {
		if (entries == null) {
			// Initial capacity is the column count, or 20 without metadata. setSize pads with
			// nulls, so storing index 5 into a 2-element Vector grows it to 5 and sets position 4.
			int s = (metadata != null)
			  ? metadata.getColumnCount()
			  : 20;
			entries = new Vector(s);
		}
		if (entries.size() < index) {
			entries.setSize(index);
		}
		entries.setElementAt(entry, index - 1); // 1 -> 0
	}

	public void close() throws SQLException {
		if(isClosed()) return;

		// Exceptions while draining are ignored so the fields are still cleared and super.close()
		// still runs.
		try {
			// Read any outstanding data
			while(next()) { }
		} catch(SQLException sqe) {
			// ignored while closing
		}

		reply = null;
		entries = null;
		metadata = null;

		super.close();
	}

	public boolean wasNull() throws SQLException {
		// With no previous entry, before any getXXX call or after the rows end, the value counts
		// as null.
		return (prevEntry!=null ? prevEntry.isNull() : true );
	}

	public String getString(int i) throws SQLException {
		return getEntry(i).getString();
	}

	public boolean getBoolean(int i) throws SQLException {
		// Any nonzero integer value maps to true.
		return (getEntry(i).getInt()==0 ? false : true);
	}

	public byte getByte(int i) throws SQLException {
		return (byte)getEntry(i).getInt();
	}

	public short getShort(int i) throws SQLException {
		return (short)getEntry(i).getInt();
	}

	public int getInt(int i) throws SQLException {
		return getEntry(i).getInt();
	}

	public long getLong(int i) throws SQLException {
		return getEntry(i).getLong();
	}

	public float getFloat(int i) throws SQLException {
		// Read as double and narrowed to float.
		return (float)getEntry(i).getDouble();
	}

	public double getDouble(int i) throws SQLException {
		return getEntry(i).getDouble();
	}

	public BigDecimal getBigDecimal(int i, int scale) throws SQLException {
		return getEntry(i).getBigDecimal(scale);
	}

	public byte[] getBytes(int i) throws SQLException {
		return getEntry(i).getBytes();
	}

	public java.sql.Date getDate(int i) throws SQLException {
		return getEntry(i).getDate();
	}

	public Time getTime(int i) throws SQLException {
		return getEntry(i).getTime();
	}

	public Timestamp getTimestamp(int i) throws SQLException {
		return getEntry(i).getTimestamp();
	}

	public InputStream getAsciiStream(int i) throws SQLException {
		return getEntry(i).getAsciiStream();
	}

	public InputStream getUnicodeStream(int i) throws SQLException {
		return getEntry(i).getUnicodeStream();
	}

	public InputStream getBinaryStream(int i) throws SQLException {
		return getEntry(i).getBinaryStream();
	}

	public Object getObject(int i) throws SQLException {
		return getEntry(i).getObject();
	}

	// ----------

	public String getString(String column) throws SQLException {
		// findColumn throws a TdsException for an unknown name rather than returning -1.
		int i = findColumn(column);
		if (i != -1) {
			return getString(i);
		} else {
			return null;
		}
	}

	public boolean getBoolean(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getBoolean(i);
		} else {
			return false;
		}
	}

	public byte getByte(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getByte(i);
		} else {
			return 0;
		}
	}

	public short getShort(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getShort(i);
		} else {
			return 0;
		}
	}

	public int getInt(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getInt(i);
		} else {
			return 0;
		}
	}

	public long getLong(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getLong(i);
		} else {
			return 0;
		}
	}

	public float getFloat(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getFloat(i);
		} else {
			return 0;
		}
	}

	public double getDouble(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getDouble(i);
		} else {
			return 0;
		}
	}

	public BigDecimal getBigDecimal(String column, int scale) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getBigDecimal(i, scale);
		} else {
			return null;
		}
	}

	public byte[] getBytes(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getBytes(i);
		} else {
			return null;
		}
	}

	public java.sql.Date getDate(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getDate(i);
		} else {
			return null;
		}
	}

	public java.sql.Time getTime(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getTime(i);
		} else {
			return null;
		}
	}

	public java.sql.Timestamp getTimestamp(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getTimestamp(i);
		} else {
			return null;
		}
	}

	public InputStream getAsciiStream(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getAsciiStream(i);
		} else {
			return null;
		}
	}

	public InputStream getUnicodeStream(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getUnicodeStream(i);
		} else {
			return null;
		}
	}

	public InputStream getBinaryStream(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getBinaryStream(i);
		} else {
			return null;
		}
	}

	public Object getObject(String column) throws SQLException {
		int i = findColumn(column);
		if (i != -1) {
			return getObject(i);
		} else {
			return null;
		}
	}

	public String getCursorName() throws SQLException {
		return "";
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		complainIfClosed();
		return metadata;
	}

	public int findColumn(String column) throws SQLException {
		int i = hasColumn(column);
		if (i == -1) {
			// Unknown names raise SQLState 01000 with vendor code -49.
			throw new TdsException("Invalid column name '" + column + "'.",
			  "01000", -49);
		}
		return i;
	}

	/**
	 * Returns the 1-based position of the first column whose name matches ignoring case, or -1
	 * when column is null or nothing matches; unnamed columns are skipped.
	 */
	protected int hasColumn(String column) throws SQLException {
		complainIfClosed();
		if (column != null) {
			int i, cols = metadata.getColumnCount();

			for (i = 1; i <= cols; i++) {
				String name = metadata.getColumn(i).getColumnName();
				if ((name != null) && column.equalsIgnoreCase(name)) {
					return i;
				}
			}
		}
		return -1;
	}
}
