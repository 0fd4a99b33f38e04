package weblogic.jdbcbase.mssqlserver4;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

/**
 * This class implements the <code>java.sql.Driver</code> interface
 * to help in the initial connection to the database.
 * 
 * @see java.sql.Driver
 */
public abstract class ConnectDriver implements java.sql.Driver {
	/**
	 * This data member determines whether or not this object
	 * has registered itself with the DriverManager
	 */
	private static boolean registered = false;
	
    /**
     * Constructor which registers itself with the DriverManager
     */
    public ConnectDriver() {

		//
		// Check to see that we have not already registered the driver.  If
    	// this is the first time, then register the driver.
		//
        if (!registered) {
            try
            {
                DriverManager.registerDriver(this);
                registered = true;
            }
            catch (Throwable e) {
            }
        }
        if (!registered) {
            try
            {
                DriverManager.registerDriver(this);
                registered = true;
            }
            catch(Exception e)
            {
                DriverManager.println("DriverManager.registerDriver("+this.getClass().getName()+") raised "+e);
            }
        }
    }

    /**
     * Used with <code>java.sql.DriverManager</code>. Create a <code>java.sql.Connection</code>
     * to the given URL.
     * 
     * @param url The JDBC URL with which to connect
     * @param info A list of arbitrary name/value pairs to be sent as arguments to the database driver
     * @return Connection, or <code>null</code> if the URL is not handled
     * @exception SQLException If problems are encountered while attempting to connect
     */
    public Connection connect(String url, Properties info) throws SQLException {
        ConnectionInfo ci = parse(url, info);
        if (ci != null)
        {
            String logstream = ci.getProperties().getProperty("log");
            if (logstream != null) {
                try {
                    int port = 2000;
                    int pos = BaseString.indexOf(logstream, ":");
                    if (pos != -1) {
                        port = Integer.parseInt(logstream.substring(pos+1));
                        logstream = logstream.substring(0, pos);
                    }
                    Socket logsocket = new Socket(logstream, port);
                    logsocket.setTcpNoDelay(true);
                    OutputStream os = logsocket.getOutputStream();
                    DriverManager.setLogStream(new PrintStream(os));
                } catch (Exception e) {
                    throw new SQLException("Driver.connect() failed for URL '"+url+"'\n"+e.toString());
                }
            }
            return newConnection(ci);
        }

        DriverManager.println( this.getClass().getName() + ".connect - cannot handle url " + url );
        return null;
    }

    /**
     * Creates a <code>java.sql.Connection</code> based on the given connection info - this method
     * may be overridden in derived drivers, but is really the responsibility
     * of the subprotocol driver. If a <code>java.sql.Connection</code> cannot be
     * established, <code>(null)</code> should be returned.
     * 
     * @param info The parsed JDBC URL for which a Connection is sought
     * @return Connection (or <code>null</code>)
     * @exception SQLException If problems occur trying to establish the Connection
     */
    public Connection newConnection(ConnectionInfo info) throws SQLException {
        return null;
    }

    /**
     * Verifies whether the subprotocol is handled by the driver.
     * 
     * @param url The URL to test
     * @return Boolean - is the URL handled by this driver?
     * @exception SQLException If problems occur trying to determine if driver
     *                  handles the url
     */
    public boolean acceptsURL(String url) throws SQLException {
        return parse(url, null/*info*/) != null;
    }

    /**
     * Returns connection specific information for this subprotocol
     * 
     * @param url The JDBC URL for which information is sought
     * @param info arbitrary information about this JDBC URL
     * @return Connection-specific information for specified URL
     * @exception SQLException If problems occur in trying to fetch information
     *                  for specified URL
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
       throws SQLException  {

        DriverPropertyInfo[] dpi = new DriverPropertyInfo[10];
        ConnectionInfo ci = new ConnectionInfo(url, info);
        Properties p = ci.getProperties();

        dpi[0] = new DriverPropertyInfo("user", p.getProperty("user"));
        dpi[0].description = "Required: Login name, for example: 'john'.";
        dpi[0].required = true;

        dpi[1] = new DriverPropertyInfo("password", p.getProperty("password"));
        dpi[1].description = "Required: Login password, for example: 'johnsPass'.";
        dpi[1].required = true;

        dpi[2] = new DriverPropertyInfo("hostname", p.getProperty("hostname"));
        dpi[2].description =
            "Optional: Client's host name, for example: 'client1.mycompany.com'. "+
            "If specified is shown in the server's 'sysprocesses' table.";
        dpi[2].required = false;

        dpi[3] = new DriverPropertyInfo("hostprocess", p.getProperty("hostprocess"));
        dpi[3].description =
            "Optional: Client's process number, for example: '218'. "+
            "If specified is shown in the server's 'sysprocesses' table.";
        dpi[3].required = false;

        dpi[4] = new DriverPropertyInfo("programname", p.getProperty("programname"));
        dpi[4].description =
            "Optional: Client's program name, for example: 'CoolClient 2.0'. "+
            "If specified is appended to 'FastForward' and shown in the server's 'sysprocesses' table.";
        dpi[4].required = false;

        dpi[5] = new DriverPropertyInfo("options", p.getProperty("options"));
        dpi[5].description =
            "Optional: Compression and encryption classes that should be used "+
            "while communicating with FastForward Proxy (or secure for default classes), "+
            "for example: 'secure'. "+
            "See FastForward Proxy's documentation for more details.";
        dpi[5].required = false;

        dpi[6] = new DriverPropertyInfo("log", p.getProperty("log"));
        dpi[6].description =
            "Optional: The host name and port number where you want FastForward to redirect your "+
            "DriverManager log stream, for example: 'mycompany.com:4000'. "+
            "See the LogWindow applet for more details.";
        dpi[6].required = false;

        dpi[7] = new DriverPropertyInfo("license", p.getProperty("license"));
        dpi[7].description =
            "Optional: The serial number that should be used to run the software, "+
            "for example: '000000-000-000-XX-0000-000-0000'. You can find "+
            "the serial number on the distribution letter.";
        dpi[7].required = false;

        String charset = p.getProperty("weblogic.codeset");
        if (charset == null) 
            charset = p.getProperty("charset");

        dpi[8] = new DriverPropertyInfo("charset", charset);
        dpi[8].description =
            "Optional: The character set that should be used with the connection "+
            "(for example: cp850), or default if the database's default charset should be used.";
        dpi[8].required = false;

        dpi[9] = new DriverPropertyInfo("packetsize", p.getProperty("packetsize"));
        dpi[9].description =
            "Optional: The size of TDS packets, should be same as the network frame for "+
            "optimal results (for example: 512 or 2048).";
        dpi[9].required = false;

        return dpi;
    }

    /**
     * Gets the drivers major version number
     * 
     * @return Major version number for this driver
     */
    public int getMajorVersion() {
        return 1;
    }

    /**
     * Get the drivers minor version number
     * 
     * @return Minor version number for this driver
     */
    public int getMinorVersion() {
        return 0;
    }

    /**
     * Report whether the Driver is a genuine JDBC COMPLIANT &trade; Driver
     * 
     * @return Boolean (<code>true</code>=is fully JDBC compliant,
     *         <code>false</code>=not fully JDBC compliant)
     */
    public boolean jdbcCompliant() {
        return true;
    }
    
    /**
     * Parses the URL; returns the connection info if this driver
     * handles it, otherwise <code>null</code>.
     */
    private ConnectionInfo parse(String url, Properties info) throws SQLException {
        ConnectionInfo ci = new ConnectionInfo(url, info);
        if (!checkJdbcProtocol(ci))
            return null;

        // assume protocol://host:port/DatabaseName
        // <protocol>:<subprotocol>[:<subname>]
        // jdbc:weblogic:<subprotocol>:<subname>
        String subprotocol = ci.getSubprotocol();
        if (subprotocol == null || !handlesSubprotocol(subprotocol))
            return null;

        return ci;
    }

    /**
     * Verifies that the JDBC Driver can handle the protocol portion of
     * the JDBC URL.
     * 
     * @param ci The parsed JDBC URL
     * @return Boolean (<code>true</code>=okay, <code>false</code>=not okay)
     */
    public abstract boolean checkJdbcProtocol(ConnectionInfo ci);
    
    /** 
     * Checks whether the sub-protocol <code>subprotocol</code> is handled by the driver.
     * The default handles none.
     */
    public boolean handlesSubprotocol(String tSubprotocol) {
        return false;
    }
}
