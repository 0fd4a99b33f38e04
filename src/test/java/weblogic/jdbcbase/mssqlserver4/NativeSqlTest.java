/*
 * Checks nativeSQL's translation of JDBC escapes and comments into server SQL, on a connection
 * object built from a URL and given no statements to run.
 */
package weblogic.jdbcbase.mssqlserver4;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class NativeSqlTest {

	private static String nativeSQL(String sql) throws SQLException {
		return new MicrosoftConnection(new MicrosoftDriver(), new ConnectionInfo("jdbc:microsoft://localhost:1/master")).nativeSQL(sql);
	}

	@Test
	void expandsEachEscapeKind() throws SQLException {
		assertEquals("select '2024-02-29'", nativeSQL("select {d '2024-02-29'}"));
		assertEquals("select '23:59:58'", nativeSQL("select {t '23:59:58'}"));
		assertEquals("select '2024-02-29 23:59:58'", nativeSQL("select {ts '2024-02-29 23:59:58'}"));
		assertEquals("select upper('abc'), lower('X'), getdate(), isnull(a, 1)", nativeSQL("select {fn ucase('abc')}, {fn lcase('X')}, {fn now()}, {fn ifnull(a, 1)}"));
		assertEquals("select * from a left outer join b on a.id = b.id", nativeSQL("select * from {oj a left outer join b on a.id = b.id}"));
		assertEquals("select * from a where n like 'x\\_%' escape '\\'", nativeSQL("select * from a where n like 'x\\_%' {escape '\\'}"));
		// A call with a status parameter becomes execute ?= followed by the procedure name, and
		// the parentheses around the arguments turn into spaces.
		assertEquals(" execute ?=  double_it ?, ?  ", nativeSQL("{?= call double_it(?, ?)}"));
	}

	@Test
	void dropsCommentsAndLeavesQuotedBracesAlone() throws SQLException {
		// Line and block comments are dropped, braces and all, leaving the newline and spaces,
		// while the escape-like text in the quoted literal, with its doubled quote, passes through
		// unchanged.
		assertEquals("select 1 \nfrom t   where x = '{d ''--''}'", nativeSQL("select 1 -- one\nfrom t /* a {d '2024-01-01'} */ where x = '{d ''--''}'"));
	}
}
