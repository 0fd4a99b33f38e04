/*
 * Common contract for JDBC objects that hold a protocol setting, collect SQL warnings and report
 * whether they are closed.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.sql.SQLException;
import java.sql.SQLWarning;

public interface IBaseHandler
{
    public void setProtocol(int protocol);

    public int getProtocol();

    public SQLWarning getWarnings() throws SQLException;

    public void clearWarnings() throws SQLException;

    public boolean isClosed();
}
