/*
 * Implements the shared part of a JDBC connection to the server. The constructor maps the server's
 * charset name to a Java encoding and checks it. prepareConnection then opens the TCP socket,
 * bounding the wait by the DriverManager login timeout when one is set, and passes the socket to
 * SocketExtras and the login hook. nativeSQL rewrites JDBC brace escapes into server SQL.
 * Statement creation, login and commit are hooks that subclasses fill in; autocommit, isolation,
 * catalog and query timeout are kept here as plain fields.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

public abstract class
BaseConnection
extends BaseHandler
implements Connection
{

	/*
	   The private section is reserved for variable
	   that will be used in the static methods
	*/
	private static String	ocifileprop = "jdbcKona/MSSQLServer4";
	/**
	 * Both values are static, so every connection shares them, and setProperties overwrites them.
	 */
	private static String	ocilogprop = "t3.log";


	/*
	   Parser for the JDBC escape syntax, created on first use.
	*/

	private static JdbcExpandedSqlParser sqlExpander = null;


	protected  ConnectDriver driver;
	protected  DatabaseMetaData metadata;
	protected  ConnectionInfo info;
	protected  SocketExtras socketExtras;
	protected  boolean autocommit = true;
	protected  boolean readOnly = false;
	/**
	 * Only stored and returned; nothing here sends the isolation level to the server.
	 */
	protected  int transactionIsolation = TRANSACTION_READ_COMMITTED;
	/**
	 * In seconds. prepareConnection sets it to the login timeout when one is used.
	 */
	protected  int queryTimeout;
	protected  String catalog;
	protected  String charset;
	protected  String encoding;

	/**
	 * Static, so a call from one connection changes the values for all of them. A key that is
	 * absent keeps the previous value.
	 */
	protected static void
	setProperties(Properties props)
	{
		String	val;
		if ((val = (String)(props.get("ocifileprop"))) != null )
			ocifileprop = val;
		if ((val = (String)(props.get("ocilogprop"))) != null )
			ocilogprop = val;
	}

	/**
	 * No network work happens here, but an encoding the JVM cannot use already fails with an
	 * SQLException.
	 */
	public
	BaseConnection( ConnectDriver inDriver, ConnectionInfo info )
	throws SQLException
	{
		this.driver = inDriver;
		this.info = info;
		this.charset = info.getCharset();
		String enc = charset2encoding(this.charset);
		this.setEncoding(enc);
	}


	public void
	prepareConnection()
	throws SQLException
	{
		Socket socket = null;
		String host = this.info.getHost();
		if (( host == null ) || ( host.equals( "" )))
		{
			String       msg;
			msg = "The URL did not specify which server we should connect to, "
			   + "please check the URL's syntax (it should be "
			   + "something like jdbc:weblogic:mssqlserver4:database@host:port).";
			throw new SQLException( msg );
		}

		if (( host == null ) || ( host.equals( "" )))
			throw new SQLException();

		int port = this.info.getPort();

		try
		{
			// The login timeout is in seconds; for example 15 becomes 15000 ms. Zero or less takes
			// the plain blocking connect below.
			int loginTimeout  = DriverManager.getLoginTimeout();
			int loginTimeout_ms = loginTimeout * 1000;
			if (loginTimeout_ms > 0)
			{
				// Connecting in a separate thread lets join bound the wait. A null socket after
				// join means the connect did not finish in time.
				AsyncLoginThread alt = new AsyncLoginThread(host, port);
				alt.start();
				try {
					alt.join(loginTimeout_ms);
				} catch (InterruptedException e) { };
				socket = alt.getSocket();

				if (socket == null)
				{
	 				// The connecting thread is stopped before the timeout is reported, so it does
	 				// not keep trying.
	 				alt.stop();
					throw new SQLException(
					  "A timeout occured while trying to login. "
					  + "Use DriverManager.setLoginTimeout() to increase the "
					  + "timeout or check your server. The timeout is currently set to "
					  + loginTimeout_ms + " ms.");
				}
				// The same limit is applied to the open socket. Storing the seconds in
				// queryTimeout makes a later setQueryTimeout with the same value a no-op.
				new SocketTimeout(socket, loginTimeout_ms);
				this.queryTimeout = loginTimeout;
			}
			else
			{
				// setTcpNoDelay turns off Nagle batching, so small requests go out at once.
				socket = new Socket( host, port );
				socket.setTcpNoDelay( true );
			}
		} catch ( IOException e ) {
			String       msg;

			msg = "Can't open a socket on "
			   + host
			   + ":"
			   + port
			   + ". Check host and port number and make sure the "
			   + "security manager allows this connection. You can "
			   + "also try running the SocketApplet ("
			   + e
			   + ").";
			throw new SQLException( msg );
		}

		try
		{
			this.socketExtras = new SocketExtras( socket, info.getProperties() );
			this.login( this, info );
			// Clearing the local marks success, so the finally block closes the socket only when
			// SocketExtras or login failed.
			socket = null;
		} catch( IOException e ) {
			// Only the message of the IOException is kept.
			throw new SQLException( e.getMessage());
		} finally {
			// A failed login gives the socket back.
			if (socket != null)
				try { socket.close(); } catch (IOException e) { }
		}

		// Needs a subclass whose createStatement returns a real statement, because the result is
		// used at once.
		Statement stmt = this.createStatement();
		stmt.setMaxFieldSize( 0 ); // no limit
		stmt.close();
		this.setProperties(info.getProperties());
	}

	/**
	 * Called after socketExtras is set; it does nothing here.
	 */
	protected void
	login( BaseConnection conn, ConnectionInfo info )
	throws SQLException
	{
	}

	public abstract int getConnections();

	protected String getProductCode() { return "--"; }

	protected String
	getCharset()
	{
		return charset;
	}

	/**
	 * Maps server charset names to Java encoding names. charset2encoding matches the first column
	 * ignoring case, and the first match wins.
	 */
	private static String[][] kCharsets = {
	/*NT_Name	java encoding*/
	{"ascii_7",	"8859_1"},
	{"cp037"/*US*/,	"Cp037"},
	{"cp437",	"Cp437"},
	{"cp500",	"Cp500"},
	{"cp850",	"Cp850"},
	{"cp852",	"Cp852"},
	{"cp855",	"Cp855"},
	{"cp857",	"Cp857"},
	{"cp860",	"Cp860"},
	{"cp863",	"Cp863"},
	{"cp864",	"Cp864"},
	{"cp866",	"Cp866"},
	{"cp869",	"Cp869"},
	{"cp874"/*Thai*/,	"Cp874"},
	{"cp932"/*Kanji*/,	"Cp932"},
	{"cp936"/*GB*/,	"Cp936"},
	{"cp949"/*KSC*/,	"Cp949"},
	{"cp950"/*Big5*/,	"Cp950"},
	{"cp1250",	"Cp1250"},
	{"cp1251",	"Cp1251"},
	{"cp1252",	"Cp1252"},
	{"cp1253",	"Cp1253"},
	{"cp1254", "Cp1254"},
	{"cp1255"/*Hebrew*/,	"Cp1255"},
	{"cp1256"/*Arabic*/, "Cp1256"},
	{"cp1257", "Cp1257"},
	{"deckanji" /* JIS */,	"EUCJIS"},
	{"eucgb",	"GB2312"},	// Chinese
	{"eucjis","EUCJIS"},	// Japanese
	{"eucksc","Cp949"},		// Korean
	{"ibm420","Cp420"},		// Arabic
	{"ibm918","Cp918"},		// Urdu
	{"iso_1",	"8859_1"},
	{"iso88592" /* Latin2 */,	"8859_2"},
	{"iso88595",	"8859_5"},
	{"iso88596",	"8859_6"},
	{"iso88597",	"8859_7"},
	{"iso88598",	"8859_8"},
	{"iso88599",	"8859_9"},
	{"koi8"/*Russian*/,	"KOI8_R"},
	{"mac",		"Macroman"},
	{"mac_cyr"/*Russian*/,	"MacCyrillic"},
	{"mac_ee"/*Latin2*/,	"MacCentralEurope"},
	{"macgreek",	"MacGreek"},
	{"macturk",	"MacTurkish"},
	{"sjis"/*Japanese*/,	"SJIS"},
	{"tis620"/*Thai*/,	"MS874"},
	{"utf8", "UTF8"}
	};

	/**
	 * Null or empty input comes back unchanged. An exact "iso_1" yields null before the table is
	 * searched. A name not in the table is passed through, so setEncoding tests it as is; for
	 * example "CP1252" gives "Cp1252", and "foo" gives "foo".
	 */
	protected String
	charset2encoding( String charset )
	{
		if (charset == null || "".equals(charset))
			return charset;
		if (charset.equals("iso_1"))
			return null;
		for (int i=0; i<kCharsets.length; i++)
		{
			if (charset.equalsIgnoreCase(kCharsets[i][0]))
				return kCharsets[i][1];
		}
		return charset;
	}


    public String
    getEncoding()
    {
	return encoding;
    }

    /**
     * Null is stored without a test. An unsupported name throws. A JVM without
     * String.getBytes(String) adds a warning and stores null instead. Otherwise the result is
     * always true.
     */
    public boolean
    setEncoding(String enc)
            throws SQLException
    {
	if (enc != null)
	{
	    try {
			String s = new String("Michelle ma belle...");
			s.getBytes(enc); // will error out immediately if not supported.
	    } catch (UnsupportedEncodingException e) {
            throw new SQLException("The requested Java encoder '" + enc +
                                       "' is not supported by this JDK.");
	    } catch (NoSuchMethodError e) {
            String msg = "String.getBytes(String encoding) is not supported in "
			                        + "this version of JDK, will not be able to use '"
                                                + enc + "' encoding.";
		this.appendWarning(new SQLWarning(msg));
		// signal that you're not gonna be able to encode Strings.
		enc = null;
	    }
	}
	encoding = enc;
        return true;
    }

	public Statement
	createStatement()
	throws SQLException
	{
		return null;
	}

	public PreparedStatement
	prepareStatement( String sql )
	throws SQLException
	{
		return null;
	}

	public CallableStatement
	prepareCall( String sql )
	throws SQLException
	{
		return null;
	}
	/**
	* Replaces the JDBC escape clauses in braces with the server's own SQL.
	* A string without balanced braces is returned as is.
	*/
	public String
	nativeSQL( String sql )
	throws SQLException
	{
		// Repeatedly takes the first '{' outside quotes and scans to its matching '}'. The inner
		// text is translated by nativeEscape, then passed through this method again for nested
		// braces, then spliced back in place of the braces. For example "{? = call p(?)}" becomes
		// " execute ?=  p ?  ".
		int i, i0, j, l;

		if (sqlExpander == null)
			sqlExpander = new JdbcExpandedSqlParser();

		// Strip comments so later there is less processing...
		sql = sqlExpander.stripStandardSqlCommentsFrom(sql);
		// The index plus one is zero only when no brace was found, that is, when indexOf returned
		// -1.
		while ((i0 = BaseString.indexOf(sql, "{", 0, true)) + 1 != 0 )
		{
			i = i0 + 1; // skip the '{'
			l = sql.length();

			// March to the right till you reach the closing }
			for (j = 1; i<l && j > 0; i++ )
			{
				switch (sql.charAt(i))
				{
				case '{' : j++; break;
				case '}' : j--; break;
				case '\'': while( ++i < l && sql.charAt(i) != '\''); break;
				case '"' : while( ++i < l && sql.charAt(i) != '"' ); break;
				}
			}

				// An unbalanced brace stops the loop, so that brace and everything after it stay
				// unparsed.
				if (j > 0) // no balanced brace found.
					break ; // return as is (unparsed)

			// After the loop i is one past the closing '}', so this takes the text between the
			// braces.
			String subsql = sql.substring(i0+1, i-1);

			subsql = nativeEscape(subsql);

			subsql = nativeSQL(subsql); // recursively call to parse nested braces

			if (i0 > 0)
				subsql = sql.substring(0, i0) + subsql;

			if (sql.length() > i)
				subsql += sql.substring(i);

			sql = subsql;
		}

		return sql;
	}

	/**
	 * Any occurrence of "call" outside quotes, in any case, is treated as a procedure call. A '?'
	 * before it chooses the "execute ?=" form for a return value. Only the first '(' and first ')'
	 * after the name become spaces. Other escapes go to the parser.
	 */
	private String
	nativeEscape(String subsql)
	throws SQLException
	{
		// Look for call...
		final String hasCall = "call";

		int x = BaseString.indexOf(subsql, hasCall, 0, true, true );

			if (x != -1)
			{
				String s = subsql.substring(x+hasCall.length());
				int y=0;

				y = BaseString.indexOf(subsql.substring(0,x), "?", 0, true);
				if (y == -1)
					subsql = " execute ";
				else
					subsql = " execute ?= ";
			y = BaseString.indexOf(s, "(", 0, true);
			if (y != -1)
				s = ((s.substring(0, y))
					+ " "
					+ s.substring(y+1));
			y = BaseString.indexOf(s, ")", 0, true);
				if (y != -1)
						s = ((s.substring(0, y))
						+ " "
							 + s.substring(y+1));
						subsql = subsql + s + " ";
		}
			else
			{
				//JDBC escapes now
			   	subsql = sqlExpander.expandExtendedSql(subsql);
		}

		return subsql;
	}

	/**
	* Return whatever follows <code>a</code> up to <code>b</code> in this
	* string; the text is taken to start <code>b.length()</code> characters
	* after <code>a</code>.
	*/
	private String
	stringWithin(String s, String a, String b)
	{
		int i, j;
		if ((i = BaseString.indexOf(s, a, 0, false)) != -1) // yes, found it
			if ((j = BaseString.indexOf(
				s, b, i+b.length(), false)) != -1) // found first match
					return s.substring(i+b.length(), j);
		return null;
	}

	/**
	 * Only the flag changes; nothing is sent to the server here.
	 */
	public void
	setAutoCommit( boolean autoCommit )
	throws SQLException
	{
		this.complainIfClosed();
		this.autocommit = autoCommit;
	}

	public boolean
	getAutoCommit()
	throws SQLException
	{
		return this.autocommit;
	}

	public void
	commit()
	throws SQLException
	{
		this.commit( true );
	}

	/**
	 * A hook that does nothing here. commit passes true and rollback passes false.
	 */
	protected void
	commit( boolean commit )
	throws SQLException
	{
	}

	public void
	rollback()
	throws SQLException
	{
		this.commit( false );
	}

	public void
	setTransactionIsolation( int level )
	throws SQLException
	{
		this.transactionIsolation = level;
	}

	public int
	getTransactionIsolation()
	throws SQLException
	{
		return this.transactionIsolation;
	}

	/**
	 * A second call returns at once. Errors while closing the socket are ignored, and super.close
	 * clears the warnings and marks the handler closed.
	 */
	public void
	close()
	throws SQLException
	{
		if (this.isClosed())	return;

		try
		{
			if ( this.socketExtras != null )
				this.socketExtras.close();
		} catch( Exception e ) {}

		this.socketExtras = null;
		this.metadata = null;
		super.close();
	}

	public DatabaseMetaData
	getMetaData()
	throws SQLException
	{
		// Null unless a subclass sets metadata.
		return this.metadata;
	}

	public void
	setReadOnly( boolean readOnly )
	throws SQLException
	{
		// Only false is accepted, and it changes nothing, so isReadOnly stays false.
		if ( readOnly )
			throw new SQLException( "This DBMS does not support read-only connections" );
	}

	public boolean
	isReadOnly()
	throws SQLException
	{
		return this.readOnly;
	}

	public void
	setCatalog( String catalog )
	throws SQLException
	{
		this.setCatalog( catalog, true );
	}

	/**
	 * A null name, or one equal to the cached catalog, does nothing. The cache is updated only
	 * after the "use" statement ran without an exception, or when sending was not asked for.
	 */
	protected synchronized void
	setCatalog( String catalog, boolean sendSpUseToTds )
	throws SQLException
	{
		if (catalog == null || catalog.equals(this.catalog))
			return;

		if ( sendSpUseToTds )
		{
			Statement stmt = this.createStatement();
			stmt.execute( "use " + catalog );
			stmt.close();
		}

		this.catalog = catalog;
	}


	public String
	getCatalog()
	throws SQLException
	{
		return this.catalog;
	}

	protected ConnectionInfo
	getInfo()
	{
		return this.info;
	}

	public void
	setQueryTimeout( int seconds )
	throws SQLException
	{
		// The value is stored before the socket is changed, so a failure below still leaves the
		// new value. Failures are only logged to DriverManager, never thrown. socketExtras must
		// already exist, so this needs prepareConnection first. For example 30 seconds gives a
		// 30000 ms socket timeout.
		if (seconds == this.queryTimeout)
			return; // unchanged
		this.queryTimeout = seconds;
		Socket s = this.socketExtras.getSocket();
		try {
			new SocketTimeout(s, seconds*1000);
		} catch (Exception e) {
			DriverManager.println("Connection.setQueryTimeout is only supported in JDK 1.1 (or newer), exception: "+e.getMessage());
		} catch (Error e) {
			DriverManager.println("Connection.setQueryTimeout is only supported in JDK 1.1 (or newer), error: "+e.getMessage());
		}
	}

	public int
	getQueryTimeout()
	throws SQLException
	{
		return this.queryTimeout;
	}

	public abstract void setTypeMap(Map map) throws SQLException;
	public abstract Map getTypeMap() throws SQLException;
	public abstract CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException;
	public abstract PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException;
	public abstract Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException;
}
