/*
 * A JDBC statement, also an IBaseHandler, that accepts an output result set and a needs-result
 * flag.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.sql.Statement;

public interface ITdsStatement extends Statement, IBaseHandler
{
    public void setOutResults(ITdsResultSet rsOut);

    public void setNeedsResult(boolean bool);
}
