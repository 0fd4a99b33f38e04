package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
  * Takes metadata from a Series 4 response and provides descriptions of
  * the columns.
  */
public abstract class TdsResultSetMetaData implements ResultSetMetaData {

	private static boolean verbose= false;

	/** <b>Private to the driver.</b> */
	public TdsResultSetMetaData(TdsInputStream in, String encoding) throws IOException, SQLException {
		switch (in.read()) {
			case TdsStatement.kMsNewResultMetadataHeader: {
					// Each column reads its own name and metadata.
					int cols = in.readUnsignedLsbShort();
					while (cols-- > 0) {
						addColumn(new TdsColumnMetaData(in, encoding, true));
					}
				}
				break;
			case TdsStatement.kMsResultMetadataHeader: {
					// Collect column names first and then the column info.
					// names are pascal strings
					int tdsLen = in.readUnsignedLsbShort();
					Vector columnNames = new Vector();
					while (tdsLen > 0) {
						int len = in.readUnsignedByte();
						// count column header length incl
						tdsLen -= (1 + len);
						columnNames.addElement(in.readFixedString(len));
					}

					// Read the column format packet.
					in.skipByte(TdsStatement.kMsResultMetadataExtrasHeader);
					in.readUnsignedLsbShort();

					// Read in the column metadata, take names from the list.
					int cols = columnNames.size();
					for(int col = 0; col < cols; col++) {
						String name = (String)columnNames.elementAt(col);
						TdsColumnMetaData column = new TdsColumnMetaData(name, encoding);
						column.readMetaData(in, false);
						addColumn(column);
					}
				}
				break;
			case TdsStatement.kResultMetadataHeader: {
					// skip length
					in.readUnsignedLsbShort();
					// number of columns
					int cols = in.readUnsignedLsbShort();
					// read the list of columns
					for(int col = 0; col < cols; col++) {
						String name = in.readPascalString();
						TdsColumnMetaData column = new TdsColumnMetaData(name, encoding);
						column.readMetaData(in, (in.readUnsignedByte() & 0x20) != 0);
						addColumn(column);

						// Read flags until a zero byte; 0x04 marks an auto-increment column
						for (int flag = in.readUnsignedByte(); flag != 0 ;flag = in.readUnsignedByte()){
							if((flag & 0x04) != 0) column.setFlag(TdsColumnMetaData.kNullable, true);
						}
					}
				}
				break;
			default:
				// Other token types are not supported.
		}
	}

	private Vector columns = new Vector();

	/**
	  * Reads the list of metadata extras that follows the results token.
	  *
	  * @param in  The TDS input stream
	  */
	public void parseExtras(TdsInputStream in) throws IOException {
		in.skipByte(TdsStatement.kResultMetadataExtrasHeader);
		int i, count = in.readUnsignedLsbShort();

		for (i = 0; i < count; i++) {
			in.skipByte(0);
		}
	}

	/**
	 * Returns the description of the i-th column.
	 */
	public TdsColumnMetaData getColumn(int i) throws SQLException {
		int count = columns.size();
		if(i < 1 || i > count) {
			String msg = "Invalid column number ("+i+").";
			if(count>0) {
				if(count > 1) {
					msg += "There are "+count+" columns (a valid index is 1 to "+count+").";
				} else {
					msg += "There's only one column (the only valid index is 1).";
				}
			} else {
				msg = "The result set is empty.";
			}

			throw new SQLException(msg, "S1002");
		}
		return (TdsColumnMetaData)columns.elementAt(--i);
	}

	/**
	  * Adds a column to this resultset.
	  */
	public void addColumn(TdsColumnMetaData data) {
		columns.addElement(data);
	}

	public String toString() {
		String info = "TdsResultSetMetaData - "+(columns.size()!=1 ? columns.size()+" columns." : "one column.");
		for(int i = 0; i < columns.size(); i++) {
			info+= "\n   "+columns.elementAt(i).toString();
		}
		return info;
	}

	// ------------ END OF DATA HOLDER METHODS ----------------------

	/**
	 * Gets the number of columns in this ResultSet.
	 */
	public int getColumnCount() throws SQLException {
		return columns.size();
	}

	/**
	 * True if the column is a auto-increment column, does not need
	 * to be set when inserting new rows.
	 */
	public boolean isAutoIncrement(int column) throws SQLException {
		return getColumn(column).isAutoIncrement();
	}

	/**
	 * True if the column is case sensitive.
	 */
	public boolean isCaseSensitive(int column) throws SQLException {
		return getColumn(column).isCaseSensitive();
	}

	/**
	 * True if the column can be used in a where clause.
	 */
	public boolean isSearchable(int column) throws SQLException {
		return getColumn(column).isSearchable();
	}

	/**
	 * True if the column is a cash value.
	 */
	public boolean isCurrency(int column) throws SQLException {
		return getColumn(column).isCurrency();
	}

	/**
	 * returns:  columnNoNulls, columnNullable, columnNullableUnknown
	 */
	public int isNullable(int column) throws SQLException {
		return getColumn(column).isNullable();
	}

	/**
	 * True if the column is signed.
	 */
	public boolean isSigned(int column) throws SQLException {
		return getColumn(column).isSigned();
	}

	/**
	 * The column's normal maximum width in chars.
	 */
	public int getColumnDisplaySize(int column) throws SQLException {
		return getColumn(column).getColumnDisplaySize();
	}

	/**
	 * The column's label used for printouts, etc.
	 */
	public String getColumnLabel(int column) throws SQLException {
		return getColumn(column).getColumnLabel();
	}

	/**
	 * The column's name used in select statement.
	 */
	public String getColumnName(int column) throws SQLException {
		return getColumn(column).getColumnName();
	}

	/**
	 * Sets the column's name.
	 */
	public void setColumnName(int column, String name) throws SQLException {
		getColumn(column).setName(name);
	}

	/**
	 * The column's schema.
	 */
	public String getSchemaName(int column) throws SQLException {
		return getColumn(column).getSchemaName();
	}

	/**
	 * returns the column's number of decimal digits.
	 */
	public int getPrecision(int column) throws SQLException {
		return getColumn(column).getPrecision();
	}

	/**
	 * The column's number of digits after the decimal point.
	 */
	public int getScale(int column) throws SQLException {
		return getColumn(column).getScale();
	}

	/**
	 * The column's table.
	 */
	public String getTableName(int column) throws SQLException {
		return getColumn(column).getTableName();
	}

	/**
	 * The column's CatalogName.
	 */
	public String getCatalogName(int column) throws SQLException {
		return getColumn(column).getCatalogName();
	}

	/**
	 * The column's SQL type (Types.X).
	 */
	public int getColumnType(int column) throws SQLException {
		return getColumn(column).getColumnType();
	}

	/**
	 * The column's SQL type name.
	 */
	public String getColumnTypeName(int column) throws SQLException {
		return getColumn(column).getColumnTypeName();
	}

	/**
	 * True if the column is definitely not writable.
	 */
	public boolean isReadOnly(int column) throws SQLException {
		return getColumn(column).isReadOnly();
	}

	/**
	 * True if the column is possibly writable.
	 */
	public boolean isWritable(int column) throws SQLException {
		return getColumn(column).isWritable();
	}

	/**
	 * True if the column is definitely writable.
	 */
	public boolean isDefinitelyWritable(int column) throws SQLException {
		return getColumn(column).isDefinitelyWritable();
	}
}
