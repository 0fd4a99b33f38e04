package weblogic.jdbcbase.mssqlserver4;

import java.io.DataInputStream;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

public abstract class TdsConnection extends BaseConnection {
	protected int maxRows;
	private TdsOutputStream outgoing;
	private TdsInputStream incoming;
	public TdsConnection(ConnectDriver owner, ConnectionInfo info)
		throws SQLException {
		super(owner, info);
	}
	/**
	 *beginLogin is invoked before encoding and charset negotation is performed.
	 *this is where subclasses can do properties that affect the encoding
	 *such as choose the character set or world type
	 */
	protected void beginLogin(ConnectionInfo info) throws SQLException {
		//subclasses must implement
		throw new SQLException(
			"-- beginLogin must be invoked from subclass of jdbcbase.mssqlserver4.TdsConnection");
	}
	protected void login(BaseConnection parent, ConnectionInfo info)
		throws SQLException {
		super.login(parent, info);
		// The subclass picks its character set here, after the base login and before column types
		// are loaded.
		beginLogin(info);
		TdsColumnMetaData.updateTypes(this);
		try {
			PreparedStatement stmt = prepareStatement("SET QUOTED_IDENTIFIER ON");
			stmt.execute();
			stmt.close();
		} catch (SQLException x) {
			//ignored, the option is not essential
		}
		String catalog = info.getDatabase();
		if (catalog!=null && catalog.length()>0)
			setCatalog(catalog);
		// The server default charset is looked up only when no encoding was set. If it maps to no
		// known encoding, the current one is kept. Any failure becomes a warning, not an error.
		if ((encoding==null) || "".equals(encoding)) {//don't know what charset to use
			try {
				String sybenc = ((TdsDatabaseMetaData) getMetaData()).getDefaultCharset();
				String enc = charset2encoding(sybenc);
				if (enc==null) return;//use what we have
				//setup the right encoding for default char set
				setEncoding(enc);
			} catch (Exception x) {
				appendWarning(
					new SQLWarning(
						"Could not determine default character set because " + x));
			}
		}
	}
	//return the number of connections back to Sybase
	public int getConnections() {
		try {
			PreparedStatement ps =
				prepareStatement(
					"select count(*) from master.dbo.sysprocesses where program_name like 'WebLogi%'");
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				int connections = rs.getInt(1);
				rs.close();
				ps.close();
				// The count includes the connection running this query, so one is taken off. A
				// count of 0 is returned as is. An empty result or any SQLException also gives 0.
				if (connections > 0)
					return (connections - 1);
				else
					return (connections);
			} else {
				return 0;
			}
		} catch (SQLException x) {
			return 0;
		}
	}
	protected String getProductCode() {
		return "SY"; //sy = sybase
	}
	public java.sql.Statement createStatement() throws SQLException {
		throw new SQLException("-- createStatement, not implemented in base class");
	}
	public java.sql.PreparedStatement prepareStatement(String sql)
		throws SQLException {
		throw new SQLException("-- prepareStatement, not implemented in base class");
	}
	public java.sql.CallableStatement prepareCall(String sql)
		throws SQLException {
		throw new SQLException("-- prepareCall, not implemented in base class");
	}
	public void setAutoCommit(boolean autocommit) throws SQLException {
		complainIfClosed();
		if (autocommit != this.autocommit) {//needs to be toggled
			String cmd = null;
			PreparedStatement st = null;
			if (autocommit) {
				// Turning autocommit on commits any open transaction before implicit
				// transactions are switched off, so uncommitted work is kept.
				cmd = " if (@@trancount > 0) commit transaction  set implicit_transactions off";
				st = prepareStatement(cmd);
			} else {
				cmd = " if (@@trancount > 0) rollback transaction  set implicit_transactions on";
				st = prepareStatement(cmd);
			}
			st.execute();
			st.close();
			// The flag changes only after the server accepted the command. A failed execute leaves
			// it as it was.
			this.autocommit = autocommit;
		}
	}

	protected void commit(boolean commit) throws SQLException {
		complainIfClosed();
		//request will be granted if we are in a transaction
		String commitCmd = "if (@@trancount > 0) commit transaction";
		String rollbackCmd = "if (@@trancount > 0) rollback transaction";
		PreparedStatement st = null;
		if (commit)
			st = prepareStatement(commitCmd);
		else
			st = prepareStatement(rollbackCmd);
		st.execute();
		st.close();
	}
	/**
	 *attempts to change the transaction isolation level for this
	 *connection.  The DBMS may not support some or all other these levels.
	 *
	 *@param level the level to change to.
	 *@exception SQLException if unsupported isolation level or other exception
	 */
	public void setTransactionIsolation(int level) throws SQLException {
		complainIfClosed();

		//translate from JDBC value to MS
		int serverLevel;
		switch (level) {
			case java.sql.Connection.TRANSACTION_SERIALIZABLE :
				serverLevel = 3;
				break;
			case java.sql.Connection.TRANSACTION_REPEATABLE_READ :
				// Repeatable read is sent as the same level as serializable.
				serverLevel = 3;
				break;
			case java.sql.Connection.TRANSACTION_READ_COMMITTED :
				serverLevel = 1;
				break;
			case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED :
				serverLevel = 0;
				break;
			default :
				throw new SQLException(
					"DBMS only supports levels TRANSACTION_READ_UNCOMMITTED,"
						+ " TRANSACTION_READ_COMMITTED,"
						+ " TRANSACTION_REPEATABLE_READ, and"
						+ " TRANSACTION_SERIALIZABLE");
		}

		java.sql.Statement st = createStatement();
		st.execute(
			"set transaction isolation level " + serverLevel);
		st.close();
		// The JDBC constant the caller passed is stored, not the number sent to the server.
		transactionIsolation = level;
	}
	public void close() throws SQLException {
		// A repeated close does nothing.
		if (!isClosed()) {
			incoming = null;
			outgoing = null;
			metadata = null;
			super.close();
		}
	}
	public DatabaseMetaData getMetaData() throws SQLException {
		throw new SQLException("getMetaData not implemented in base class");
	}
	/**
	 * Defaults to 512 bytes, which getPacketSize reports.
	 */
	protected int subPacketSize = 512;
	protected synchronized void registerOutgoingPipeline(TdsOutputStream outgoing) {
		// Only the first output stream writes to the socket. Later ones are chained after the
		// current tail.
		if (this.outgoing == null) {
			outgoing.stream = socketExtras.getOutputStream();
		} else {
			this.outgoing.chain(outgoing);
		}
		this.outgoing = outgoing;
	}
	/**
	 * Any unread reply on the current input stream is drained before a new request is chained, so
	 * replies are read back in the order requests were sent.
	 */
	protected synchronized TdsInputStream registerPipeline(TdsOutputStream outgoing)
		throws SQLException {
		try {
			if (incoming != null)
				incoming.receiveEverything();
			registerOutgoingPipeline(outgoing);
			TdsInputStream newlink = new TdsInputStream();
			// Only the first input stream reads the socket directly. Later ones are chained behind
			// the previous stream.
			if (incoming == null) {
				newlink.stream = new DataInputStream(socketExtras.getInputStream());
			} else {
				incoming.chain(newlink);
			}
			incoming = newlink;
			return incoming;
		} catch (java.io.IOException x) {
			throw new TdsException(x);
		}
	}
	/**
	 *getPacketSize returns the number of bytes per each
	 *packet to the server.
	 */
	public int getPacketSize() {
		return subPacketSize;
	}
	/**
	 *attempts to change the transaction isolation level for this
	 *connection.  The DBMS may not support some or all other these levels.
	 *
	 *@param level the level to change to.
	 *@exception SQLException if unsupported isolation level or other exception
	 */
	public void setMSTransactionIsolation(int level) throws SQLException {
		complainIfClosed();
		//translate from JDBC value to MS
		String value = null;
		switch (level) {
			case java.sql.Connection.TRANSACTION_SERIALIZABLE :
				value = "SERIALIZABLE";
				break;
			case java.sql.Connection.TRANSACTION_REPEATABLE_READ :
				value = "REPEATABLE READ";
				break;
			case java.sql.Connection.TRANSACTION_READ_COMMITTED :
				value = "READ COMMITTED";
				break;
			case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED :
				value = "READ UNCOMMITTED";
				break;
			default :
				throw new SQLException(
					"DBMS only supports levels TRANSACTION_READ_UNCOMMITTED,"
						+ " TRANSACTION_READ_COMMITTED,"
						+ " TRANSACTION_REPEATABLE_READ, and"
						+ " TRANSACTION_SERIALIZABLE");
		}

		java.sql.Statement st = createStatement();
		st.execute(
			"set transaction isolation level " + value);
		st.close();
		transactionIsolation = level;
	}
}
