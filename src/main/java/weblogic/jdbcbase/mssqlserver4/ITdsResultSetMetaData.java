/*
 * JDBC result-set metadata that can read extra column details from a TdsInputStream and return a
 * TdsColumnMetaData for a given column.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public interface ITdsResultSetMetaData extends ResultSetMetaData
{
    public void parseExtras(TdsInputStream tInStream) throws IOException;

    public TdsColumnMetaData getColumn(int column) throws SQLException;
}
