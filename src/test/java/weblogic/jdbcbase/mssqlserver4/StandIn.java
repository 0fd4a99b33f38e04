package weblogic.jdbcbase.mssqlserver4;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import standin.SqlServerStandIn;

/** The SQL Server stand-in, started once in this process, and connections to it through DriverManager. */
final class StandIn {
	static final SqlServerStandIn server;

	static {
		try {
			server = SqlServerStandIn.start(0, "sa", "secret", null);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static String url(String database) {
		return "jdbc:microsoft://localhost:" + server.getPort() + "/" + database;
	}

	/** Properties are name, value pairs added to user and password. */
	static Connection connect(String... properties) throws SQLException {
		Properties p = new Properties();
		p.setProperty("user", "sa");
		p.setProperty("password", "secret");
		p.setProperty("hostname", "testhost");
		for (int i = 0; i < properties.length; i += 2) p.setProperty(properties[i], properties[i + 1]);
		return DriverManager.getConnection(url("master"), p);
	}
}
