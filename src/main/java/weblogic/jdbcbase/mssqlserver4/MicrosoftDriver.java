package weblogic.jdbcbase.mssqlserver4;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

/**
 * The driver DriverManager loads: URLs with the protocol part "jdbc" and a subprotocol Driver
 * handles give a MicrosoftConnection.
 */
public class MicrosoftDriver extends Driver {

	static {
		new MicrosoftDriver();	// registers the first instance with DriverManager
	}

	public boolean checkJdbcProtocol(ConnectionInfo ci) {
		return "jdbc".equalsIgnoreCase(ci.getJdbcProtocolFromURL());
	}

	public Connection newConnection(ConnectionInfo info) throws SQLException {
		MicrosoftConnection connection = new MicrosoftConnection(this, info);
		connection.prepareConnection();
		return connection;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("-- getParentLogger, not implemented");
	}
}
