/*
 * Builds the column descriptions of a result set by handing the TDS stream and character encoding
 * to TdsResultSetMetaData, which reads them; the three methods added here only throw SQLException.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The column descriptions of a MicrosoftResultSet.
 */
public class MicrosoftResultSetMetaData extends TdsResultSetMetaData implements ITdsResultSetMetaData {

	/**
	 * The descriptions are read inside the superclass constructor, so a failed read escapes as an
	 * exception and no object is made.
	 */
	public MicrosoftResultSetMetaData(TdsInputStream in, String encoding) throws IOException, SQLException {
		super(in, encoding);
	}

	public String getColumnClassName(int p1) throws SQLException { throw new SQLException("-- getColumnClassName, not implemented"); }
	public <T> T unwrap(Class<T> p1) throws SQLException { throw new SQLException("-- unwrap, not implemented"); }
	public boolean isWrapperFor(Class<?> p1) throws SQLException { throw new SQLException("-- isWrapperFor, not implemented"); }
}
