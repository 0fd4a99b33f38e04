/*
 * Exercises prepared and callable statements: every setter's value is written and selected back,
 * JDBC escapes must pick known rows, and stored procedures return a status, output parameters and
 * rows. The tables and procedures are made once before the tests.
 */
package weblogic.jdbcbase.mssqlserver4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PreparedCallableTest {

	@BeforeAll
	static void createObjects() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			s.execute("create table params (id int, s varchar(20), n varchar(10), d decimal(10,2), f float, b bit,"
				+ " dt datetime, tm datetime, ts datetime, by varbinary(10), bs varbinary(10), a varchar(20), u varchar(20), o int)");
			// double_it returns n + 1 as its status and sets r to n × 2, so the status and the
			// output can be told apart.
			s.execute("create procedure double_it @n int, @r int output as select @r = @n * 2 return @n + 1");
			s.execute("create table listed (n int); insert into listed values (7); insert into listed values (8)");
			s.execute("create procedure list_rows as select n from listed order by n");
			// bump reads and writes @v, so @v is an in-out parameter.
			s.execute("create procedure bump @v int output as select @v = @v + 10");
			s.execute("create procedure flags @b bit output, @n int output as select @b = 1 select @n = 7");
			// listed_as takes a varchar key and casts it, so a string parameter must reach the
			// procedure as text.
			s.execute("create procedure listed_as @k varchar(10) as select n from listed where n = cast(@k as int)");
		}
	}

	@Test
	void setterValuesComeBackFromASelect() throws Exception {
		try (Connection c = StandIn.connect()) {
			PreparedStatement insert = c.prepareStatement("insert into params values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			// The same values go in twice with ids 1 and 2, so the parameters are bound again for
			// a second execute; the select then picks only id 2.
			for (int id = 1; id <= 2; id++) {
				insert.setInt(1, id);
				// The embedded quote must survive being sent as a literal.
				insert.setString(2, "it's " + id);
				insert.setNull(3, Types.VARCHAR);
				insert.setBigDecimal(4, new BigDecimal("12.34"));
				insert.setDouble(5, 1.5);
				insert.setBoolean(6, true);
				insert.setDate(7, Date.valueOf("2024-02-29"));
				insert.setTime(8, Time.valueOf("23:59:58"));
				insert.setTimestamp(9, Timestamp.valueOf("2024-02-29 23:59:58.123"));
				insert.setBytes(10, new byte[] {1, 2});
				// Stream setters take the given length, 2 or 4 bytes; the ASCII stream holds a
				// quote too, and the Unicode stream is read as two-byte characters, high byte
				// first, so 0,'u',0,'n' gives "un".
				insert.setBinaryStream(11, new ByteArrayInputStream(new byte[] {3, 4}), 2);
				insert.setAsciiStream(12, new ByteArrayInputStream("a'sc".getBytes()), 4);
				insert.setUnicodeStream(13, new ByteArrayInputStream(new byte[] {0, 'u', 0, 'n'}), 4);
				insert.setObject(14, Integer.valueOf(42));
				assertEquals(1, insert.executeUpdate());
			}
			PreparedStatement select = c.prepareStatement("select * from params where id = ?");
			select.setInt(1, 2);
			ResultSet rs = select.executeQuery();
			assertTrue(rs.next());
			assertEquals("it's 2", rs.getString(2));
			assertNull(rs.getString(3));
			assertTrue(rs.wasNull());
			assertEquals(new BigDecimal("12.34"), rs.getBigDecimal(4));
			assertEquals(1.5, rs.getDouble(5));
			assertTrue(rs.getBoolean(6));
			assertEquals(Date.valueOf("2024-02-29"), rs.getDate(7));
			assertEquals(Time.valueOf("23:59:58"), rs.getTime(8));
			assertEquals(Timestamp.valueOf("2024-02-29 23:59:58.123"), rs.getTimestamp(9));
			assertArrayEquals(new byte[] {1, 2}, rs.getBytes(10));
			assertArrayEquals(new byte[] {3, 4}, rs.getBytes(11));
			assertEquals("a'sc", rs.getString(12));
			assertEquals("un", rs.getString(13));
			assertEquals(42, rs.getInt(14));
			assertFalse(rs.next());

			// Only parameter 2 is set; executing fails, and the message reports the missing first
			// parameter as parameter 0.
			PreparedStatement gap = c.prepareStatement("select ?, ?");
			gap.setInt(2, 1);
			SQLException e = assertThrows(SQLException.class, gap::execute);
			assertTrue(e.getMessage().startsWith("Parameter 0 was not declared"), e.getMessage());
		}
	}

	private static int count(Statement s, String sql) throws SQLException {
		ResultSet rs = s.executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	void jdbcEscapesSelectTheRightRows() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			// Row 1 has a date-only dt and a tm of 23:59:58 on 1900-01-01, row 2 a full timestamp;
			// the d, t and ts escapes must each match one row, so a {t} literal compares as a time
			// on 1900-01-01.
			s.execute("create table escaped (id int, dt datetime, tm datetime, name varchar(10));"
				+ " insert into escaped values (1, '2024-02-29', '1900-01-01 23:59:58', 'a_b');"
				+ " insert into escaped values (2, '2024-02-29 23:59:58', '1900-01-01 10:00:00', 'axb')");
			assertEquals(1, count(s, "select id from escaped where dt = {d '2024-02-29'}"));
			assertEquals(1, count(s, "select id from escaped where tm = {t '23:59:58'}"));
			assertEquals(2, count(s, "select id from escaped where dt = {ts '2024-02-29 23:59:58'}"));
			ResultSet rs = s.executeQuery("select {fn ucase('abc')}");
			rs.next();
			assertEquals("ABC", rs.getString(1));
			// The outer join keeps both rows of escaped, because listed holds only 7 and 8 and
			// matches neither id.
			assertEquals(2, count(s, "select count(*) from {oj escaped e left outer join listed l on e.id = l.n}"));
			// With backslash as the escape character the underscore is literal, so a_b matches and
			// axb does not.
			assertEquals(1, count(s, "select id from escaped where name like 'a\\_b' {escape '\\'}"));
			// Braces inside the comments and inside the literal '{x' must not be read as escapes;
			// the query returns id 2 for axb.
			assertEquals(2, count(s, "select id /* {bad escape */ from escaped -- {\n where name = 'axb' or name = '{x'"));
		}
	}

	@Test
	void callsReturnStatusOutputParametersAndRows() throws SQLException {
		try (Connection c = StandIn.connect()) {
			// The status takes position 1, so the procedure's parameters move to 2 and 3: an input
			// of 21 gives status 22 and output 42.
			CallableStatement call = c.prepareCall("{?= call double_it(?, ?)}");
			call.registerOutParameter(1, Types.INTEGER);
			call.setInt(2, 21);
			call.registerOutParameter(3, Types.INTEGER);
			call.execute();
			assertEquals(22, call.getInt(1));
			assertEquals(42, call.getInt(3));

			CallableStatement noStatus = c.prepareCall("{call double_it(?, ?)}");
			noStatus.setInt(1, 5);
			noStatus.registerOutParameter(2, Types.INTEGER);
			noStatus.execute();
			assertEquals(10, noStatus.getInt(2));

			// Parameter 2 is both set and registered, so it goes in and out; the procedure changes
			// no rows, so executeUpdate gives 0, and the output is 4 × 2 = 8 whatever the 99.
			CallableStatement inOut = c.prepareCall("{call double_it(?, ?)}");
			inOut.setInt(1, 4);
			inOut.setInt(2, 99);
			inOut.registerOutParameter(2, Types.INTEGER);
			assertEquals(0, inOut.executeUpdate());
			assertEquals(8, inOut.getInt(2));

			ResultSet rs = c.prepareCall("{call list_rows}").executeQuery();
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
			assertTrue(rs.next());
			assertEquals(8, rs.getInt(1));
			assertFalse(rs.next());

			CallableStatement bump = c.prepareCall("{call bump(?)}");
			bump.setInt(1, 1);
			bump.registerOutParameter(1, Types.INTEGER);
			bump.execute();
			assertEquals(11, bump.getInt(1));
			// The registration carries over when the input is set again: 5 + 10 = 15.
			bump.setInt(1, 5);
			bump.execute();
			assertEquals(15, bump.getInt(1));

			// Output-only parameters need no input value, and the bit reads back as a boolean.
			CallableStatement flags = c.prepareCall("{call flags(?, ?)}");
			flags.registerOutParameter(1, Types.BIT);
			flags.registerOutParameter(2, Types.INTEGER);
			flags.execute();
			assertTrue(flags.getBoolean(1));
			assertEquals(7, flags.getInt(2));

			// Plain exec syntax without the call escape still binds its placeholder: 32 + 10 = 42.
			CallableStatement exec = c.prepareCall("exec bump ?");
			exec.setInt(1, 32);
			exec.registerOutParameter(1, Types.INTEGER);
			exec.execute();
			assertEquals(42, exec.getInt(1));

			CallableStatement sized = c.prepareCall("{call listed_as(?)}");
			sized.setString(1, "8");
			rs = sized.executeQuery();
			assertTrue(rs.next());
			assertEquals(8, rs.getInt(1));
			assertFalse(rs.next());

			// Giving the status position an input value is refused when the statement runs.
			call.setInt(1, 3);
			SQLException e = assertThrows(SQLException.class, call::execute);
			assertTrue(e.getMessage().startsWith("A stored procedure's status value ?= cannot be used as an IN parameter"));
		}
	}
}
