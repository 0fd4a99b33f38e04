package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.sql.SQLException;

/**
 * An SQLException raised by the TDS layer, either from the server's reply or from the socket.
 */
public class TdsException extends SQLException
{
	public TdsException(IOException e)
	{
		super(e.toString(), "08S01", e);
	}

	public TdsException(String reason)
	{
		super(reason);
	}

	public TdsException(String reason, String sqlState)
	{
		super(reason, sqlState);
	}

	public TdsException(String reason, String sqlState, int vendorCode)
	{
		super(reason, sqlState, vendorCode);
	}
}
