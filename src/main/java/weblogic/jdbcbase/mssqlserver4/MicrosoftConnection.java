/*
 * Connects to SQL Server with the Microsoft login on top of TdsConnection. The constructor reads
 * an optional packetsize property into subPacketSize. beginLogin switches the protocol and sends
 * the login through a short-lived MicrosoftStatement. Plain, prepared and callable statements are
 * all MicrosoftStatement. The overloads that take a result set type and concurrency accept only
 * forward-only, read-only. The methods from setTypeMap on all throw.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A connection to Microsoft SQL Server, logging in with the Microsoft protocol.
 */
public class MicrosoftConnection extends TdsConnection {

	public MicrosoftConnection(ConnectDriver owner, ConnectionInfo info) throws SQLException {
		super(owner, info);
		// The property name must match "packetsize" exactly. When it is absent, subPacketSize
		// keeps the value TdsConnection gave it.
		String packetSize = info.getProperties().getProperty("packetsize");
		if (packetSize != null) {
			try {
				// Surrounding spaces are trimmed, so " 4096 " gives 4096. Text such as "4k"
				// becomes an SQLException that quotes the raw value.
				subPacketSize = Integer.parseInt(packetSize.trim());
			} catch (NumberFormatException e) {
				throw new SQLException("Invalid packetsize: " + packetSize);
			}
		}
	}

	protected void beginLogin(ConnectionInfo info) throws SQLException {
		// The switch to the Microsoft protocol comes before the login statement is created and
		// used.
		setProtocol(kMicrosoftProtocol);
		MicrosoftStatement login = new MicrosoftStatement(this, null);
		login.microsoftLogin(info);
		// close is reached only when microsoftLogin returns normally.
		login.close();
	}

	public Statement createStatement() throws SQLException {
		// Every statement factory runs complainIfClosed before building anything.
		complainIfClosed();
		return new MicrosoftStatement(this, null);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		complainIfClosed();
		// The SQL text is handed to the statement at creation.
		return new MicrosoftStatement(this, sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		complainIfClosed();
		// Calls get the same class as prepared statements, so one class serves both interfaces.
		return new MicrosoftStatement(this, sql);
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		// Built on first request and then reused for the life of the connection.
		if (metadata == null)
			metadata = new TdsDatabaseMetaData(this);
		return metadata;
	}

	public void setTransactionIsolation(int level) throws SQLException {
		setMSTransactionIsolation(level);
	}

	/**
	 * Only forward-only, read-only results are supported.
	 */
	private static void checkResultSetType(int type, int concurrency) throws SQLException {
		// For example, TYPE_SCROLL_INSENSITIVE, or CONCUR_UPDATABLE with any type, throws instead
		// of being quietly downgraded. These are the same values MicrosoftResultSet reports from
		// getType and getConcurrency.
		if (type != ResultSet.TYPE_FORWARD_ONLY || concurrency != ResultSet.CONCUR_READ_ONLY)
			throw new SQLException("-- only forward-only, read-only result sets are implemented");
	}

	public Statement createStatement(int type, int concurrency) throws SQLException {
		checkResultSetType(type, concurrency);
		// After the check this delegates to the plain factory, which also runs complainIfClosed.
		return createStatement();
	}

	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
		checkResultSetType(type, concurrency);
		return prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException {
		checkResultSetType(type, concurrency);
		return prepareCall(sql);
	}

	public boolean isValid(int timeout) throws SQLException {
		// timeout is ignored and nothing is sent to the server. The answer rests only on the local
		// isClosed state.
		return !isClosed();
	}

	/**
	 * From here to the end, each method throws SQLException with "-- " and its name. Type maps,
	 * savepoints, holdability, LOB and XML factories, schema and network timeout are all covered.
	 */
	public void setTypeMap(Map p1) throws SQLException { throw new SQLException("-- setTypeMap, not implemented"); }
	public Map getTypeMap() throws SQLException { throw new SQLException("-- getTypeMap, not implemented"); }
	public void abort(Executor p1) throws SQLException { throw new SQLException("-- abort, not implemented"); }
	public Statement createStatement(int p1, int p2, int p3) throws SQLException { throw new SQLException("-- createStatement, not implemented"); }
	public PreparedStatement prepareStatement(String p1, int p2) throws SQLException { throw new SQLException("-- prepareStatement, not implemented"); }
	public PreparedStatement prepareStatement(String p1, int p2, int p3, int p4) throws SQLException { throw new SQLException("-- prepareStatement, not implemented"); }
	public PreparedStatement prepareStatement(String p1, String[] p2) throws SQLException { throw new SQLException("-- prepareStatement, not implemented"); }
	public PreparedStatement prepareStatement(String p1, int[] p2) throws SQLException { throw new SQLException("-- prepareStatement, not implemented"); }
	public CallableStatement prepareCall(String p1, int p2, int p3, int p4) throws SQLException { throw new SQLException("-- prepareCall, not implemented"); }
	public void rollback(Savepoint p1) throws SQLException { throw new SQLException("-- rollback, not implemented"); }
	public void setHoldability(int p1) throws SQLException { throw new SQLException("-- setHoldability, not implemented"); }
	public int getHoldability() throws SQLException { throw new SQLException("-- getHoldability, not implemented"); }
	public Savepoint setSavepoint(String p1) throws SQLException { throw new SQLException("-- setSavepoint, not implemented"); }
	public Savepoint setSavepoint() throws SQLException { throw new SQLException("-- setSavepoint, not implemented"); }
	public void releaseSavepoint(Savepoint p1) throws SQLException { throw new SQLException("-- releaseSavepoint, not implemented"); }
	public Clob createClob() throws SQLException { throw new SQLException("-- createClob, not implemented"); }
	public Blob createBlob() throws SQLException { throw new SQLException("-- createBlob, not implemented"); }
	public NClob createNClob() throws SQLException { throw new SQLException("-- createNClob, not implemented"); }
	public SQLXML createSQLXML() throws SQLException { throw new SQLException("-- createSQLXML, not implemented"); }
	/**
	 * Here the signature allows only SQLClientInfoException, so that type is thrown, with a null
	 * map of failed properties.
	 */
	public void setClientInfo(Properties p1) throws SQLClientInfoException { throw new SQLClientInfoException("-- setClientInfo, not implemented", null); }
	public void setClientInfo(String p1, String p2) throws SQLClientInfoException { throw new SQLClientInfoException("-- setClientInfo, not implemented", null); }
	public Properties getClientInfo() throws SQLException { throw new SQLException("-- getClientInfo, not implemented"); }
	public String getClientInfo(String p1) throws SQLException { throw new SQLException("-- getClientInfo, not implemented"); }
	public Array createArrayOf(String p1, Object[] p2) throws SQLException { throw new SQLException("-- createArrayOf, not implemented"); }
	public Struct createStruct(String p1, Object[] p2) throws SQLException { throw new SQLException("-- createStruct, not implemented"); }
	public void setSchema(String p1) throws SQLException { throw new SQLException("-- setSchema, not implemented"); }
	public String getSchema() throws SQLException { throw new SQLException("-- getSchema, not implemented"); }
	public void setNetworkTimeout(Executor p1, int p2) throws SQLException { throw new SQLException("-- setNetworkTimeout, not implemented"); }
	public int getNetworkTimeout() throws SQLException { throw new SQLException("-- getNetworkTimeout, not implemented"); }
	/**
	 * unwrap throws for any class, and isWrapperFor throws instead of answering.
	 */
	public <T> T unwrap(Class<T> p1) throws SQLException { throw new SQLException("-- unwrap, not implemented"); }
	public boolean isWrapperFor(Class<?> p1) throws SQLException { throw new SQLException("-- isWrapperFor, not implemented"); }
}
