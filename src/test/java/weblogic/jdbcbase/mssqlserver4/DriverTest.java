/*
 * Runs plain statements, requests split over packets, a failed login and password scrambling
 * through DriverManager, against the StandIn server or against a SqlServerStandIn started for the
 * test.
 */
package weblogic.jdbcbase.mssqlserver4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class DriverTest {

	@Test
	void createsInsertsAndSelectsThroughDriverManager() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			s.executeUpdate("create table driver_rows (id int, name varchar(20))");
			assertEquals(1, s.executeUpdate("insert into driver_rows values (1, 'one')"));
			// The time-like text '10:30:00' goes into a varchar column and must come back as the
			// same string.
			assertEquals(1, s.executeUpdate("insert into driver_rows values (2, '10:30:00')"));
			ResultSet rs = s.executeQuery("select id, name from driver_rows order by id");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertEquals("one", rs.getString(2));
			assertTrue(rs.next());
			assertEquals(2, rs.getInt("id"));
			assertEquals("10:30:00", rs.getString("name"));
			assertFalse(rs.next());
		}
	}

	@Test
	void requestsLongerThanAPacketAreSentInPacketsOfTheGivenSize() throws SQLException {
		// The query holds 3000 characters of text, far more than a 512-byte packet, so it has to
		// be split; at both packet sizes the text must come back whole, and getPacketSize must
		// report the size asked for.
		String text = "0123456789".repeat(300);
		for (String size : new String[] {"512", "4096"})
			try (Connection c = StandIn.connect("packetsize", size)) {
				assertEquals(Integer.parseInt(size), ((TdsConnection) c).getPacketSize());
				ResultSet rs = c.createStatement().executeQuery("select '" + text + "'");
				assertTrue(rs.next());
				assertEquals(text, rs.getString(1));
			}
	}

	@Test
	void aWrongPasswordFailsWithTheServersMessage() {
		SQLException e = assertThrows(SQLException.class, () -> StandIn.connect("password", "wrong"));
		assertTrue(e.getMessage().startsWith("Login failed for user 'sa'. Severity 14"), e.getMessage());
		// 18456 is the server's error number for a failed login; the driver passes it on as the
		// error code.
		assertEquals(18456, e.getErrorCode());
	}

	@Test
	void everyAsciiPasswordCharacterIsScrambledAsTheServerReadsIt() throws Exception {
		// The two runs of 63 consecutive codes, 1 to 63 and 64 to 126, cover every ASCII code
		// except 0 and DEL. Each password is set on a fresh server on a free port, and the login
		// succeeds only if the driver scrambles each character the way that server reads it.
		for (int first : new int[] {1, 64}) {
			StringBuilder password = new StringBuilder();
			for (char ch = (char) first; ch < first + 63; ch++) password.append(ch);
			try (standin.SqlServerStandIn own = standin.SqlServerStandIn.start(0, "sa", password.toString(), null)) {
				java.util.Properties p = new java.util.Properties();
				p.setProperty("user", "sa");
				p.setProperty("password", password.toString());
				p.setProperty("hostname", "h");
				java.sql.DriverManager.getConnection("jdbc:microsoft://localhost:" + own.getPort() + "/master", p).close();
			}
		}
	}
}
