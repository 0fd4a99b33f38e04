/*
 * A ResultSet that is also an IBaseHandler, with entries filled in by index.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ITdsResultSet extends ResultSet, IBaseHandler
{
    public boolean hasEntry(int i);

    public void setEntry(int index, TdsEntry entry) throws SQLException;
}
