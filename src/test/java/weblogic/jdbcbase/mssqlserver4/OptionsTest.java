/*
 * Checks that traffic options, secure or named compressor and cryptographer classes, leave the
 * rows of a query unchanged. Rows read plainly from the StandIn server are compared with rows read
 * from a SqlServerStandIn started with the same options, which needs its own digits table.
 */
package weblogic.jdbcbase.mssqlserver4;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.SqlServerStandIn;

class OptionsTest {

	/**
	 * Three copies of digits, the third limited to 0 to 2, give 10 × 10 × 3 = 300 rows; each
	 * number appears three times with the same text, so ordering by the number gives one fixed
	 * list.
	 */
	private static final String SELECT = "select a.n * 100 + b.n, 'repeated text ' + 'of each row' from digits a, digits b, digits c where c.n < 3 order by 1";

	@BeforeAll
	static void createRows() throws SQLException {
		try (Connection c = StandIn.connect(); Statement s = c.createStatement()) {
			s.execute("create table digits (n int)");
			for (int i = 0; i < 10; i++) s.execute("insert into digits values (" + i + ")");
		}
	}

	private static List<String> rows(String url, String options) throws SQLException {
		Properties p = new Properties();
		p.setProperty("user", "sa");
		p.setProperty("password", "secret");
		if (options != null) p.setProperty("options", options);
		List<String> rows = new ArrayList<>();
		try (Connection c = DriverManager.getConnection(url, p)) {
			for (ResultSet rs = c.createStatement().executeQuery(SELECT); rs.next(); )
				rows.add(rs.getInt(1) + " " + rs.getString(2));
		}
		return rows;
	}

	/** The rows through a stand-in that plays the proxy with the same options. */
	private static List<String> rowsThroughProxy(String options) throws Exception {
		try (SqlServerStandIn proxy = SqlServerStandIn.start(0, "sa", "secret", options)) {
			String url = "jdbc:microsoft://localhost:" + proxy.getPort() + "/master";
			Properties p = new Properties();
			p.setProperty("user", "sa");
			p.setProperty("password", "secret");
			p.setProperty("options", options);
			try (Connection c = DriverManager.getConnection(url, p); Statement s = c.createStatement()) {
				s.execute("create table digits (n int)");
				for (int i = 0; i < 10; i++) s.execute("insert into digits values (" + i + ")");
			}
			return rows(url, options);
		}
	}

	@Test
	void secureTrafficGivesTheSameRows() throws Exception {
		List<String> plain = rows(StandIn.url("master"), null);
		assertEquals(300, plain.size());
		assertEquals(plain, rowsThroughProxy("secure"));
	}

	@Test
	void namedCompressorsAndCryptographersGiveTheSameRows() throws Exception {
		List<String> plain = rows(StandIn.url("master"), null);
		// The options value lists class names separated by commas: a compressor followed by a
		// cryptographer, or a cryptographer alone.
		assertEquals(plain, rowsThroughProxy(LzssCompressor.class.getName() + "," + XorCryptographer.class.getName()));
		assertEquals(plain, rowsThroughProxy(XorCryptographer.class.getName()));
	}
}
