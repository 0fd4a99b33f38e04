package weblogic.jdbcbase.mssqlserver4;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * This class stores information about a url used to establish a connection
 * 
 */
public class ConnectionInfo {
	/**
	 * This data member contains the URL itself
	 */
	private String url;
	/**
	 * This data member contains the subprotocol used, for example
	 * microsoft
	 */
	private String subprotocol;
	/*
	 * This data member contains the subname. Typically, this is database
	 */
	private String subname;
	/**
	 * This is the host name (ip address) to which we will connect
	 */
	private String host;
    /**
	 * This is the port number to which we will connect
	 */
	private int port = -1;
	/**
	 * This is the database name to which we will connect
	 */
	private String database;
	/**
	 * This is an additional parameters for establishing the connection
	 */
	private Properties properties;

	/**
	 * This data member contains the protocol part of the JDBC URL,
	 * from "jdbc" up to the first colon.
	 */
	private String jdbcProtocolFromURL;

    public ConnectionInfo(String url) throws SQLException {
        this(url, null/*properties*/);
    }

    public ConnectionInfo(String url, Properties p) throws SQLException {
		// A copy, so that URL properties don't go into the caller's object.
		properties = (p == null) ? new Properties() : (Properties) p.clone();

		this.url = url;
        int begin, end;

		url = url.trim();
		begin = BaseString.indexOf(url.toLowerCase(), "jdbc");
        if (begin == -1)
            DriverManager.println("ConnectionInfo - error - this is not a valid jdbc connection url");
        else {
            String source = null; // parse into source and properties

            end = BaseString.indexOf(url, ":");
            jdbcProtocolFromURL = url.substring(begin, end);

            String s = url.substring(end+1);
            end = BaseString.indexOf(s, ":");
            
            if (end != -1) {
                subprotocol = s.substring(0, end);

                if (subprotocol.equalsIgnoreCase("weblogic")) {
                    end++; // move after subprotocol
                    int nameEnd = BaseString.indexOf(s, ":", end);
                    if (nameEnd == -1)
                        // no properties
                        nameEnd = s.length();
                    // the weblogic subprotocol includes the next
                    // component, e.g. weblogic:mssqlserver4
                    subprotocol = s.substring(0, nameEnd);
                    if (s.length() > nameEnd) {
                        this.subname = s.substring(nameEnd + 1);
                        source = this.subname;

                        end = BaseString.indexOf(this.subname, "?");
                        if (end == -1) end = BaseString.indexOf(this.subname, ";");
                        if (end != -1) {
                            // there are properties
                            source = this.subname.substring(0, end);
                            parseProperties(this.subname.substring(end + 1));
                        }

                        parseWebLogicSource(source);
                    }
                }
                else {
                    this.subname = s.substring(end + 1);
                    source = this.subname;

                    end = BaseString.indexOf(this.subname, ";");
                    if (end != -1) {
                        // there are properties
                        source = this.subname.substring(0, end);
                        parseProperties(this.subname.substring(end + 1));
                    }
                    
                    parseSource(source);
                }
            }
        }
        
        String server = properties.getProperty("server");
        
        if (server != null) {
            int indAt = server.indexOf('@');
        
            if (indAt >= 0) {
                database = server.substring(0,indAt);
                server = server.substring(indAt+1);
            }
            
            int indPort = server.indexOf(':');
            
            if (indPort >= 0) {
                host = server.substring(0, indPort);
                String strPort = server.substring(indPort+1);
                
                try {
                    port = Integer.parseInt(strPort);
                }
                catch (Exception e) {
                    String msg = "Invalid port: "+strPort;
                    throw new SQLException(msg);
                }
            }
            else {
                host = server;
            }
        }
    }

    private void parseWebLogicSource(String source) throws SQLException {
        String msg;
        int end = BaseString.indexOf(source, "@");
        if (end != -1) {
            // there's a database
            this.database = source.substring(0, end);
            this.host = source.substring(end + 1);
        }
        else this.host = source;

        end = BaseString.indexOf(this.host, ":");
        if (end != -1) {
            // there's a port number
            String portStr = this.host.substring(end+1);
            try {
                this.port = Integer.parseInt(portStr);
            }
            catch (Exception e) {
                msg = "invalid port number in "+portStr+" of "+source ;
                throw new SQLException(msg);
            }
            this.host = this.host.substring(0, end);
        }
    }

    private void parseSource(String source) throws SQLException {
        String msg;
        int end;
        int begin = BaseString.indexOf(source, "//");
        if (begin != -1) {
            end = BaseString.indexOf(source, "/", begin + 2);
            if (end != -1) {
                // there's a database
                this.database = source.substring(end + 1);
                host = source.substring(begin + 2, end);
            }
            else host = source.substring(begin + 2);

            end = BaseString.indexOf(host, ":");
            if (end != -1) {
                // there's a port number
                String portStr = host.substring(end+1);
                try {
                    this.port = Integer.parseInt(portStr);
                }
                catch (Exception e) {
                    msg = "invalid port number in "+portStr+" of "+source ;
                    throw new SQLException(msg);
                }
                host = host.substring(0, end);
            }
        }
        else this.database = source;
    }

    private void parseProperties(String s) {
        String token, key, val;
        int end;
        
        while (s != null) {
            end = BaseString.indexOf(s, "&");
            if (end == -1)
                end = BaseString.indexOf(s, ";");
            if (end != -1) {
                token = s.substring(0, end);
                s = s.substring(end+1);
            }
            else {
                token = s;
                s = null;
            }
            end = BaseString.indexOf(token, "=");
            if (end != -1) {
                key = token.substring(0, end);
                val = token.substring(end+1);
                properties.put(key, val);
            }
        }
    }
	/**
	 * Returns the URL upon which this connection was based
	 * 
	 * @return The URL for the connection
	 */
	public String getURL() {
		return url;
	}
	/**
	 * Returns the subprotocol portion of the URL
	 * 
	 * @return The subprotocol portion of the connection URL
	 */
	public String getSubprotocol() {
		return subprotocol;
	}
	/**
	 * Returns the Host portion of the URL
	 * 
	 * @return The Host portion of the connection URL
	 */
	public String getHost() {
		return host;
	}
    /**
     * Returns the port given in the URL, else the "port" property,
     * else 1433 which is the default port by Microsoft SQL Server
     */
    public int getPort() {
        if (port == -1)
        {
            String portStr = properties.getProperty("port");
            if (portStr != null)
            {
                try 
                {
                    return Integer.parseInt(portStr);
                }
                catch(Exception e)
                {
                }
            }
        
            //return Microsoft SQL Server's default port
            //which means the port number can be dropped from the URL
            return 1433; 
        }
        return port; //user-specified port in the server portion of the URL.
    }
	/**
	 * Returns the database portion of the URL
	 * 
	 * @return The database portion of the connection URL
	 */
	public String getDatabase() {
        if (this.database == null || this.database.equals(""))
            return properties.getProperty("db", ""/*default*/);
        else
            return this.database;
	}
	/**
	 * Returns additional properties beings passed to the connection
	 * 
	 * @return Additional connection properties
	 */
	public Properties getProperties() {
		return properties;
	}
	/**
	 * Provides the username to be used upon connection
	 * 
	 * @return The username for the connection
	 */
	public String getUserName() {
		return properties.getProperty("user", ""/*default*/);
	}
	/**
	 * Provides the password to be used upon connection
	 * 
	 * @return The password for the connection
	 */
	public String getPassword() {
		return properties.getProperty("password", ""/*default*/);
	}

    public String getCharset() {
        String charset = properties.getProperty("weblogic.codeset");
        if (charset == null) 
            charset = properties.getProperty("charset");
        
        return charset; // might be null;
    }

    public String toString() {
        return super.toString()+
            "["+
            getHost()+
            ":"+
            getPort()+
            ","+
            getDatabase()+
            ","+
            properties+
            "]";
	}
	/**
	 * Returns the protocol part of the URL, from "jdbc" up to the
	 * first colon.
	 * 
	 * @return String containing the JDBC protocol part of the URL.
	 */
    public String getJdbcProtocolFromURL() {
		return jdbcProtocolFromURL;
	}
}
