package weblogic.jdbcbase.mssqlserver4;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
* Basic behavior for all JDBC object's which allow SQLWarnings
*/
public abstract class
BaseHandler implements IBaseHandler
{
	Object lock; // external sync option

	public static final int kUnknownProtocol = 0;
	public static final int kSybaseProtocol = 1;
	public static final int kMicrosoftProtocol = 2;
	public static final int kOracleProtocol = 3;
	public static final int kInformixProtocol = 4;

	BaseHandler()
	{
		lock = new Object();
		assignUnique(this);
	}

	/**
	* Sets the warning protocol that you prefer for this handler.
	*/
	public void
	setProtocol( int inProtocol )
	{
		this.handlerProtocol = inProtocol;
	}
	/**
	* Signals the protocol that you are using for warnings, this allows the
	* caller to determine which warning extensions are sane.
	*/
	public int
	getProtocol()
	{
		return this.handlerProtocol;
	}

	int handlerProtocol = kUnknownProtocol;

	private static int availableUnique; // get unique

	static synchronized void
	assignUnique(BaseHandler bh)
	{
		bh.unique = ++ availableUnique;
	}

	protected int unique; //identifies the handler (including all imp types)

	protected SQLWarning warnings;

	/**
	* getWarnings, clearWarnings etc implement JDBC SQLWarning mechanisms for
	* all JDBC objects.
	*/
	public SQLWarning
	getWarnings()
	throws SQLException
	{
		return warnings;
	}

	public void
	clearWarnings()
	throws SQLException
	{
		warnings = null;
	}

	protected void
	appendWarning(SQLWarning warning)
	{
		DriverManager.println("BaseHandler.appendWarning - " + warning);
		if (warnings != null)
			warnings.setNextWarning(warning);
		else
			warnings = warning;
	}

	/**
	* Close the handler.
	*/
	public synchronized void
	close()
	throws SQLException
	{
		clearWarnings();

		synchronized (lock)
		{
			closed = true; // signal impending destruction.
		}
	}

	public boolean
	isClosed()
	{
		synchronized (lock)
		{
			return closed;
		}
	}

	protected synchronized void
	complainIfClosed()
	throws SQLException
	{
		if (isClosed())
			throw new SQLException("This object was closed() and cannot "
			                       + "be used anymore.");
	}

	protected boolean closed = false;
}
