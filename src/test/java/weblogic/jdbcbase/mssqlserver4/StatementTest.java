/*
 * Exercises the driver's Statement, ResultSet and result-set metadata against the emulated SQL
 * Server that StandIn starts once per process. createTables fills the shared tables before any
 * test runs. all_types holds one row with a value in every column and one row with only i set.
 * three holds 1 to 3, and rows() counts them to show a statement is still usable. Each test opens
 * its own connection through StandIn.connect and closes it with try-with-resources. Only the last
 * test starts a separate server, so the connections it counts are its own.
 */
package weblogic.jdbcbase.mssqlserver4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.SqlServerStandIn;

class StatementTest {

	@BeforeAll
	static void createTables() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			s.execute("create table all_types (i int not null, si smallint, ti tinyint, b bit, f float, r real, m money,"
				+ " d decimal(10,2), dt datetime, sdt smalldatetime, c char(5), vc varchar(20), t text, vb varbinary(10),"
				+ " im image, u uniqueidentifier)");
			s.execute("insert into all_types values (1, 2, 100, 1, 1.5, 2.5, 3.25, 12.34, '2024-02-29 23:59:58.123',"
				+ " '2024-02-29 23:59:00', 'ab', 'cd', 'some long text', 0x0102, 0x0304, '6F9619FF-8B86-D011-B42D-00C04FC964FF')");
			// Only i is given, so every other column of row 2 is null; the null checks in
			// columnTypesComeBackAsInserted rely on this row.
			s.execute("insert into all_types (i) values (2)");
			s.execute("create table three (n int)");
			// Three inserts in one batch, split at ';', leave three with exactly the three rows
			// that rows() expects in later tests.
			s.execute("insert into three values (1); insert into three values (2); insert into three values (3)");
		}
	}

	@Test
	void columnTypesComeBackAsInserted() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			ResultSet rs = s.executeQuery("select * from all_types order by i");
			assertTrue(rs.next());
			assertEquals(1, rs.getObject(1));
			// A smallint read through getString is converted to its text, giving "2".
			assertEquals("2", rs.getString(2));
			assertEquals(100, rs.getInt(3));
			assertEquals(Boolean.TRUE, rs.getObject(4));
			assertEquals(1.5, rs.getObject(5));
			assertEquals(2.5f, rs.getObject(6));
			// money comes back with four decimal places, so 3.25 reads as 3.2500;
			// BigDecimal.equals compares scale too, so 3.25 would not match.
			assertEquals(new BigDecimal("3.2500"), rs.getBigDecimal(7));
			assertEquals(new BigDecimal("12.34"), rs.getBigDecimal(8));
			assertEquals(Timestamp.valueOf("2024-02-29 23:59:58.123"), rs.getTimestamp(9));
			assertEquals(Timestamp.valueOf("2024-02-29 23:59:00"), rs.getObject(10));
			// char(5) pads 'ab' with three blanks to its full width, while varchar keeps 'cd' as
			// stored; "VC" shows that column labels match without regard to case.
			assertEquals("ab   ", rs.getString("c"));
			assertEquals("cd", rs.getString("VC"));
			assertEquals("some long text", rs.getString(13));
			assertArrayEquals(new byte[] {1, 2}, rs.getBytes(14));
			assertArrayEquals(new byte[] {3, 4}, rs.getBytes(15));
			// A uniqueidentifier read as a string gives the inserted hex digits without the
			// hyphens.
			assertEquals("6F9619FF8B86D011B42D00C04FC964FF", rs.getString(16));
			// wasNull only reports on the last column read, here the non-null uniqueidentifier.
			assertFalse(rs.wasNull());
			assertTrue(rs.next());
			// Column 1 of the second row is the not-null key 2, so only columns 2 to 16 are
			// checked for null.
			for (int i = 2; i <= 16; i++) {
				assertNull(rs.getObject(i));
				assertTrue(rs.wasNull());
			}
			SQLException e = assertThrows(SQLException.class, () -> rs.getString("nope"));
			assertEquals("Invalid column name 'nope'.", e.getMessage());
			// all_types has just two rows, so a third next() returns false.
			assertFalse(rs.next());
		}
	}

	@Test
	void metadataDescribesTheColumns() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			ResultSetMetaData m = s.executeQuery("select i, d, dt, vc, t, im from all_types").getMetaData();
			assertEquals(6, m.getColumnCount());
			assertEquals("dt", m.getColumnName(3));
			assertEquals(Types.INTEGER, m.getColumnType(1));
			assertEquals(Types.DECIMAL, m.getColumnType(2));
			assertEquals(Types.TIMESTAMP, m.getColumnType(3));
			assertEquals(Types.VARCHAR, m.getColumnType(4));
			// text reports LONGVARCHAR rather than VARCHAR, although both hold characters.
			assertEquals(Types.LONGVARCHAR, m.getColumnType(5));
			assertEquals(ResultSetMetaData.columnNoNulls, m.isNullable(1));
			assertEquals(ResultSetMetaData.columnNullable, m.isNullable(2));
			// Precision 10 and scale 2 come from the decimal(10,2) declaration.
			assertEquals(10, m.getPrecision(2));
			assertEquals(2, m.getScale(2));
			assertEquals("int", m.getColumnTypeName(1));
			assertEquals("decimal", m.getColumnTypeName(2));
			assertEquals("datetime", m.getColumnTypeName(3));
			assertEquals("varchar", m.getColumnTypeName(4));
			assertEquals("image", m.getColumnTypeName(6));
		}
	}

	@Test
	void walksSeveralResultsInOrder() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			s.execute("create table several (n int)");
			// The first result is the insert's count, so execute returns false. Results then
			// follow in statement order: count 1, the select's result set, the update's count 1,
			// and finally getMoreResults false with count -1 to mark the end.
			assertFalse(s.execute("insert into several values (1); select n from several; update several set n = 2"));
			assertEquals(1, s.getUpdateCount());
			assertTrue(s.getMoreResults());
			ResultSet rs = s.getResultSet();
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertFalse(s.getMoreResults());
			assertEquals(1, s.getUpdateCount());
			assertFalse(s.getMoreResults());
			assertEquals(-1, s.getUpdateCount());
			// executeQuery on a statement that yields no result set throws instead of returning an
			// empty one, while executeUpdate on the same kind of text succeeds.
			SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("update several set n = 3"));
			assertTrue(e.getMessage().contains("No result sets were produced"), e.getMessage());
			assertEquals(1, s.executeUpdate("update several set n = 4"));
		}
	}

	private static int rows(Statement s) throws SQLException {
		int n = 0;
		// Reads the whole result set, so the count honours whatever maxRows the statement
		// currently carries.
		for (ResultSet rs = s.executeQuery("select n from three"); rs.next(); ) n++;
		return n;
	}

	@Test
	void maxRowsAndMaxFieldSizeLimitTheResults() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			s.setMaxRows(1);
			assertEquals(1, rows(s));
			// A maxRows of 0 means no limit, so all three rows come back.
			s.setMaxRows(0);
			assertEquals(3, rows(s));
			// With maxFieldSize 5, 'some long text' is cut to its first five characters, "some ".
			s.setMaxFieldSize(5);
			ResultSet rs = s.executeQuery("select t from all_types where i = 1");
			rs.next();
			assertEquals("some ", rs.getString(1));
			assertEquals(5, s.getMaxFieldSize());
		}
	}

	@Test
	void warningsErrorsAndClosedStatements() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			s.execute("print 'x'");
			SQLWarning w = s.getWarnings();
			// A print arrives as a warning rather than a result, and its text starts with the
			// printed string followed by its severity.
			assertTrue(w.getMessage().startsWith("x Severity 0"), w.getMessage());
			SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("select * from missing_table"));
			assertTrue(e.getMessage().contains("missing_table") && e.getMessage().contains("Severity 16"), e.getMessage());
			assertTrue(e.getErrorCode() > 0);
			// After the failed query the same statement still runs queries.
			assertEquals(3, rows(s));
			s.close();
			e = assertThrows(SQLException.class, s::getMoreResults);
			assertTrue(e.getMessage().startsWith("This object was closed()"));
		}
	}

	@Test
	void streamsGiveTheColumnsBytes() throws Exception {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			ResultSet rs = s.executeQuery("select vc, vc, vb from all_types where i = 1");
			rs.next();
			assertArrayEquals("cd".getBytes(), rs.getAsciiStream(1).readAllBytes());
			// getUnicodeStream gives two bytes per character, high byte first, so 'c' becomes 0
			// then 'c'.
			assertArrayEquals(new byte[] {0, 'c', 0, 'd'}, rs.getUnicodeStream(2).readAllBytes());
			assertArrayEquals(new byte[] {1, 2}, rs.getBinaryStream(3).readAllBytes());
		}
	}

	@Test
	void cancelAndQueryTimeoutEndAWait() throws Exception {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			// Cancels from another thread half a second into the 5-second wait; execute then
			// returns without throwing and within 3 seconds.
			Thread canceller = new Thread(() -> {
				try {
					Thread.sleep(500);
					s.cancel();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			long start = System.currentTimeMillis();
			canceller.start();
			s.execute("waitfor delay '00:00:05'");
			assertTrue(System.currentTimeMillis() - start < 3000);
			// The cancelled statement stays usable.
			assertEquals(3, rows(s));

			Statement timed = c.createStatement();
			// With a one-second timeout, execute throws; an elapsed time from 900 ms to under 3 s
			// shows the timeout ended the wait rather than the full 5 s.
			timed.setQueryTimeout(1);
			start = System.currentTimeMillis();
			assertThrows(SQLException.class, () -> timed.execute("waitfor delay '00:00:05'"));
			long elapsed = System.currentTimeMillis() - start;
			assertTrue(elapsed >= 900 && elapsed < 3000, "timed out after " + elapsed);
			assertEquals(3, rows(c.createStatement()));
		}
	}

	@Test
	void getConnectionsCountsTheOtherConnections() throws Exception {
		// Runs on its own server so that connections from other tests are not counted. With first
		// and second open, first reports 1, which is the other connection.
		try (SqlServerStandIn own = SqlServerStandIn.start(0, "sa", "secret", null)) {
			java.util.Properties p = new java.util.Properties();
			p.setProperty("user", "sa");
			p.setProperty("password", "secret");
			String url = "jdbc:microsoft://localhost:" + own.getPort() + "/master";
			try (Connection first = java.sql.DriverManager.getConnection(url, p);
			     Connection second = java.sql.DriverManager.getConnection(url, p)) {
				assertEquals(1, ((MicrosoftConnection) first).getConnections());
			}
		}
	}
}
