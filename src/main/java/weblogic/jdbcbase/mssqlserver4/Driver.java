package weblogic.jdbcbase.mssqlserver4;

public abstract class Driver extends ConnectDriver {

    /**
     * Checks whether the sub-protocol <code>subprotocol</code> is handled by the driver.
     * Accepts microsoft, ff-microsoft and weblogic:mssqlserver4, ignoring case.
     */
    public boolean handlesSubprotocol(String tSubprotocol) {
        if (!"microsoft".equalsIgnoreCase(tSubprotocol) 
          && !"ff-microsoft".equalsIgnoreCase(tSubprotocol)
          && !"weblogic:mssqlserver4".equalsIgnoreCase(tSubprotocol)) {
            return false;
        }

        return true;
    }

    public int getMajorVersion()
    {
        return 3;
    }

    public int getMinorVersion()
    {
        return 1;
    }

    public abstract boolean checkJdbcProtocol(ConnectionInfo ci);
}
