package weblogic.jdbcbase.mssqlserver4;

/**
* Utility class for basic string operations that can skip quoted parts.
*/
public class BaseString
{
	private String s;

	BaseString(String s)
	{
		this.s = s;
	}

	///
	/// Determine if the position i is in a quoted string.
	///

	static boolean
	isQuoted( String s, int i )
	{
		int t = 0, j; // quote state (0 none, 1 single, 2 double), end of scan
		j = Math.min(s.length(), i);

		for (i=0; i<j; i++)
		{
			char c = s.charAt(i);
			if (c != '\'')
				if (c != '"')
					continue; // not interesting...

			if (c == '\'')
				if (t == 1)
					t = 0;
				else if (t == 0)
					t = 1;

			if (c == '"')
				if (t == 2)
					t = 0;
				else if (t == 0)
					t = 2;
		}

		if (t == 0)
			return false;

		return true;
	}

	// Same specs as String.indexOf()
	public static int
	indexOf( String s, String what )
	{
		return indexOf( s, what, 0, false );
	}

	public static int
	indexOf( String s, String what, int offset )
	{
		return indexOf( s, what, offset, false );
	}

	public static int
	indexOf( String s, String what, int offset, boolean ignoreParts )
	{
		int i, l = s.length();
		if (!ignoreParts)
		{
			i = s.indexOf(what, offset);
			if (i < l)
				return i;
			return -1;
		}

		for (i = offset; i < l; i++)
		{
			i = s.indexOf(what, i);
			if (i == -1 || i >= l)
				return -1;
			if (!isQuoted(s, i))
				return i;
		}

		return -1;
	}

	public static int
	indexOf( String s, String what, int offset, boolean ignoreParts, boolean ignoreCase )
	{
		if (ignoreCase)
		{
			s = s.toLowerCase();
			what = what.toLowerCase();
		}
		return indexOf( s, what, offset, ignoreParts);
	}

	/**
	 * Add a second apostrophe for each apostrophe in the string.
	 */
	public static String
	escapeQuotes(String s)
	{
		int i = 0;
		String front;
		while (true)
		{
			if ((i = indexOf(s, "'", i, false)) == -1)
				break;
			if (i > 0)
				front = s.substring(0, i) + "''";
		    else
		    	front =  "''";
			if (i < s.length()-1)
				s = front + s.substring(i+1);
			else
				s = front;
			i += 2; //needed since we added another quote
		}
		return s;
	}

	public String
	toString()
	{
		return s;
	}

}
