package weblogic.jdbcbase.mssqlserver4;

/**
 * Turns the JDBC escapes and comments of an SQL string into the server's own SQL.
 */
class JdbcExpandedSqlParser
{
	/**
	 * JDBC function names and the names the server spells them with.
	 */
	private static final String[][] kFunctions = {
		{"ucase", "upper"},
		{"lcase", "lower"},
		{"now", "getdate"},
		{"curdate", "getdate"},
		{"curtime", "getdate"},
		{"ifnull", "isnull"},
		{"length", "len"},
		{"locate", "charindex"},
		{"database", "db_name"},
		{"user", "user_name"},
		{"dayofmonth", "day"},
	};

	/**
	 * Drops -- and slash-star comments that stand outside quotes.
	 */
	String stripStandardSqlCommentsFrom(String sql)
	{
		StringBuffer out = new StringBuffer(sql.length());
		int l = sql.length();
		for (int i = 0; i < l; i++) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"') {
				int end = sql.indexOf(c, i + 1);
				if (end == -1)
					end = l - 1;
				out.append(sql, i, end + 1);
				i = end;
			} else if (sql.startsWith("--", i)) {
				int end = sql.indexOf('\n', i);
				if (end == -1)
					break;
				i = end - 1;
			} else if (sql.startsWith("/*", i)) {
				int end = sql.indexOf("*/", i + 2);
				if (end == -1)
					break;
				out.append(' ');
				i = end + 1;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Expands the body of one escape: d, t and ts give their quoted literal, fn the server's
	 * function, oj the join, escape stays as it is.
	 */
	String expandExtendedSql(String escape)
	{
		String body = escape.trim();
		int space = 0;
		while (space < body.length() && Character.isLetter(body.charAt(space)))
			space++;
		String keyword = body.substring(0, space).toLowerCase();
		String rest = body.substring(space).trim();

		if (keyword.equals("d") || keyword.equals("t") || keyword.equals("ts") || keyword.equals("oj"))
			return rest;
		if (keyword.equals("fn")) {
			int paren = rest.indexOf('(');
			String name = (paren == -1 ? rest : rest.substring(0, paren)).trim();
			for (int i = 0; i < kFunctions.length; i++) {
				if (kFunctions[i][0].equalsIgnoreCase(name))
					return kFunctions[i][1] + (paren == -1 ? "()" : rest.substring(paren));
			}
			return rest;
		}
		return body;
	}
}
