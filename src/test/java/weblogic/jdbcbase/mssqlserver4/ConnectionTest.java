/*
 * Exercises connections made through DriverManager against the server that StandIn provides: URL
 * forms and property info, unreachable and silent hosts, transactions, isolation levels, catalogs,
 * character sets, login properties and the log stream. Most tests open a connection with
 * StandIn.connect and close it with try-with-resources. The catalog test creates a sales database
 * on that server, and the character-set test drops its table after each round trip so the next
 * round can create it again.
 */
package weblogic.jdbcbase.mssqlserver4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ConnectionTest {

	/**
	 * Assumes the query yields at least one row and returns column 1 of the first row; the result
	 * of next() is not checked.
	 */
	private static int count(Connection c, String sql) throws SQLException {
		ResultSet rs = c.createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	void urlsAndPropertiesSelectTheServer() throws SQLException {
		int port = StandIn.server.getPort();
		Driver driver = DriverManager.getDriver("jdbc:microsoft://localhost:" + port + "/master");
		assertTrue(driver.acceptsURL("jdbc:ff-microsoft://localhost:1433/master"));
		assertTrue(driver.acceptsURL("jdbc:weblogic:mssqlserver4:master@localhost:1433"));
		assertFalse(driver.acceptsURL("jdbc:sybase:Tds:localhost:1433"));
		// The same server and catalog in three URL syntaxes: properties after '?' joined by '&',
		// properties after the path separated by ';', and the server given as a server= property;
		// each must connect and report master as its catalog.
		String[] urls = {
			"jdbc:weblogic:mssqlserver4:master@localhost:" + port + "?user=sa&password=secret",
			"jdbc:Microsoft://localhost:" + port + "/master;user=sa;password=secret",
			"jdbc:ff-microsoft:master;server=localhost:" + port + ";user=sa;password=secret"};
		for (String url : urls)
			try (Connection c = DriverManager.getConnection(url)) {
				assertEquals("master", c.getCatalog());
			}

		// The hostname comes from the URL and the charset from the given properties; the asserts
		// fix ten entries, with hostname third, the charset value ninth, and the first entry
		// marked required.
		Properties given = new Properties();
		given.setProperty("charset", "cp850");
		DriverPropertyInfo[] info = driver.getPropertyInfo("jdbc:microsoft://h:1/db;hostname=me", given);
		assertEquals(10, info.length);
		assertEquals("hostname", info[2].name);
		assertEquals("me", info[2].value);
		assertEquals("cp850", info[8].value);
		assertTrue(info[0].required);

		// A URL naming only a catalog gives no server, so connecting fails with a message that
		// says so.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:microsoft:master", "sa", "secret"));
		assertTrue(e.getMessage().contains("did not specify which server"), e.getMessage());
	}

	@Test
	void unreachableAndSilentServersFail() throws Exception {
		// Binding port 0 and closing the socket at once gives a port that is most likely free, so
		// a connection to it is refused.
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:microsoft://localhost:" + closedPort + "/master", "sa", "secret"));
		assertTrue(e.getMessage().startsWith("Can't open a socket on localhost:" + closedPort), e.getMessage());

		// A listening socket that is never accepted still completes the TCP handshake but never
		// answers the login, so only the two-second login timeout ends the attempt; the window of
		// 1500 to 6000 ms allows for timer slack.
		try (ServerSocket silent = new ServerSocket(0)) {
			DriverManager.setLoginTimeout(2);
			long start = System.currentTimeMillis();
			assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:microsoft://localhost:" + silent.getLocalPort() + "/master", "sa", "secret"));
			long elapsed = System.currentTimeMillis() - start;
			assertTrue(elapsed >= 1500 && elapsed < 6000, "failed after " + elapsed);
		} finally {
			// The login timeout is global to DriverManager, so it is set back to 0 for the other
			// tests.
			DriverManager.setLoginTimeout(0);
		}
	}

	@Test
	void transactionsCommitAndRollBack() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			s.execute("create table tx (n int)");
			// With auto-commit off, row 1 is rolled back and row 2 committed; row 3 is still
			// pending when setAutoCommit(true) is called, and the sum of 2 + 3 = 5 shows that this
			// call commits it.
			c.setAutoCommit(false);
			s.executeUpdate("insert into tx values (1)");
			c.rollback();
			assertEquals(0, count(c, "select count(*) from tx"));
			s.executeUpdate("insert into tx values (2)");
			c.commit();
			s.executeUpdate("insert into tx values (3)");
			c.setAutoCommit(true);
			assertTrue(c.getAutoCommit());
			assertEquals(5, count(c, "select sum(n) from tx"));
		}
	}

	@Test
	void isolationLevelsAreTakenAndReported() throws SQLException {
		try (Connection c = StandIn.connect()) {
			// Each of the four levels must read back as it was set; TRANSACTION_NONE is refused
			// with a message listing the supported levels.
			for (int level : new int[] {Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_READ_COMMITTED,
					Connection.TRANSACTION_REPEATABLE_READ, Connection.TRANSACTION_SERIALIZABLE}) {
				c.setTransactionIsolation(level);
				assertEquals(level, c.getTransactionIsolation());
			}
			SQLException e = assertThrows(SQLException.class, () -> c.setTransactionIsolation(Connection.TRANSACTION_NONE));
			assertTrue(e.getMessage().startsWith("DBMS only supports levels TRANSACTION_READ_UNCOMMITTED"));
		}
	}

	@Test
	void catalogsAreEnteredAndSwitched() throws SQLException {
		try (Connection c = StandIn.connect()) {
			// The sales database and its table are made on a separate connection, which is closed
			// before sales is entered as the URL's catalog.
			c.createStatement().execute("create database sales; use sales; create table orders (n int); insert into orders values (5)");
		}
		Properties p = new Properties();
		p.setProperty("user", "sa");
		p.setProperty("password", "secret");
		try (Connection c = DriverManager.getConnection(StandIn.url("sales"), p)) {
			assertEquals("sales", c.getCatalog());
			assertEquals(5, count(c, "select n from orders"));
			// Once the catalog is master, the table is reachable only as sales..orders, and the
			// bare name fails.
			c.setCatalog("master");
			assertEquals("master", c.getCatalog());
			assertEquals(5, count(c, "select n from sales..orders"));
			assertThrows(SQLException.class, () -> count(c, "select n from orders"));
			SQLException e = assertThrows(SQLException.class, () -> c.setReadOnly(true));
			assertEquals("This DBMS does not support read-only connections", e.getMessage());
		}
	}

	/**
	 * Stores the same accented text once as a literal in the SQL and once as a bound parameter,
	 * then reads both back, each followed by a space, so that both paths through the encoding are
	 * checked. The table is dropped at the end so that the next call can create it again.
	 */
	private static String roundTrip(Connection c) throws SQLException {
		Statement s = c.createStatement();
		s.execute("create table accents (v varchar(10))");
		s.execute("insert into accents values ('café')");
		PreparedStatement insert = c.prepareStatement("insert into accents values (?)");
		insert.setString(1, "café");
		insert.executeUpdate();
		StringBuilder values = new StringBuilder();
		for (ResultSet rs = s.executeQuery("select v from accents"); rs.next(); ) values.append(rs.getString(1)).append(' ');
		s.execute("drop table accents");
		return values.toString();
	}

	@Test
	void characterSetsRoundTripAccents() throws SQLException {
		try (Connection c = StandIn.connect()) {
			// With no charset property the encoding is Cp1252; naming cp1252 must give the same
			// round trip, and an unknown name fails at connect with the JDK encoder message.
			assertEquals("Cp1252", ((BaseConnection) c).getEncoding());
			assertEquals("café café ", roundTrip(c));
		}
		try (Connection c = StandIn.connect("charset", "cp1252")) {
			assertEquals("café café ", roundTrip(c));
		}
		SQLException e = assertThrows(SQLException.class, () -> StandIn.connect("charset", "no_such_set"));
		assertEquals("The requested Java encoder 'no_such_set' is not supported by this JDK.", e.getMessage());
	}

	@Test
	void loginPropertiesShowInSysprocesses() throws SQLException {
		// The hostname picks this connection's row in sysprocesses; for program_name only the
		// ending ' used by Cool 2.0' is fixed, because other text comes before it.
		try (Connection c = StandIn.connect("hostname", "clienthost", "programname", "Cool 2.0", "hostprocess", "4242")) {
			ResultSet rs = c.createStatement().executeQuery(
				"select program_name, hostprocess from master.dbo.sysprocesses where hostname = 'clienthost'");
			assertTrue(rs.next());
			assertTrue(rs.getString(1).endsWith(" used by Cool 2.0"), rs.getString(1));
			assertEquals("4242", rs.getString(2));
		}
	}

	@Test
	void theLogStreamGoesToTheLogProperty() throws Exception {
		// The log property names a host and port that this test listens on; the driver's log
		// connection is accepted and read line by line until a BaseHandler.appendWarning line
		// carries the printed text. The 10-second read timeout keeps a silent log from hanging the
		// test, and the finally clears DriverManager's log writer so later connections stop
		// writing to this socket.
		try (ServerSocket listener = new ServerSocket(0)) {
			try (Connection c = StandIn.connect("log", "localhost:" + listener.getLocalPort());
			     Socket log = listener.accept()) {
				log.setSoTimeout(10000);
				c.createStatement().execute("print 'to the log'");
				BufferedReader lines = new BufferedReader(new InputStreamReader(log.getInputStream()));
				String line;
				while ((line = lines.readLine()) != null && !(line.startsWith("BaseHandler.appendWarning") && line.contains("to the log"))) ;
				assertTrue(line != null);
			} finally {
				DriverManager.setLogWriter(null);
			}
		}
	}
}
