package weblogic.jdbcbase.mssqlserver4;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Types;

/**
 * One parameter of a prepared statement, or one piece of its SQL text: a link in the chain of
 * tokens that TdsPreparedInputStream reads as one stream of bytes.
 */
class TdsParameter implements Cloneable
{
	TdsParameter next;
	/**
	 * Bytes left to read, for available().
	 */
	int remaining;
	int xopenType;
	int scale;

	private int column;
	private byte[] data = new byte[0];
	private boolean input;
	private boolean output;

	/**
	 * @param data the literal text the setter built, sent as bytes in the encoding
	 */
	TdsParameter(int column, int sqlType, int scale, String data, String encoding)
	{
		this(column, sqlType, scale);
		try {
			this.data = (encoding == null) ? data.getBytes() : data.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			this.data = data.getBytes();
		}
		remaining = this.data.length;
	}

	/**
	 * Takes up to length bytes of the stream; quoted writes them as a quoted literal with inner
	 * quotes doubled.
	 */
	TdsParameter(int column, int sqlType, int scale, InputStream in, int length, boolean quoted, boolean ascii)
	{
		this(column, sqlType, scale);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (quoted)
			out.write('\'');
		try {
			for (int i = 0, b; i < length && (b = in.read()) != -1; i++) {
				if (quoted && b == '\'')
					out.write(b);
				out.write(b);
			}
		} catch (IOException e) {
			// the value ends where the stream failed
		}
		if (quoted)
			out.write('\'');
		data = out.toByteArray();
		remaining = data.length;
	}

	/**
	 * An output parameter, as registerOutParameter makes it.
	 */
	TdsParameter(int column, int sqlType, int scale)
	{
		this.column = column;
		this.xopenType = sqlType;
		this.scale = scale;
	}

	public int read()
	{
		if (remaining == 0)
			return -1;
		return data[data.length - remaining--] & 0xff;
	}

	TdsParameter getNext()
	{
		return next;
	}

	void setNext(TdsParameter next)
	{
		this.next = next;
	}

	/**
	 * A fresh read of the same value, outside any chain.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		TdsParameter copy = (TdsParameter) super.clone();
		copy.next = null;
		copy.remaining = data.length;
		return copy;
	}

	boolean isInputParameter()
	{
		return input;
	}

	void setInputParameter(boolean input)
	{
		this.input = input;
	}

	boolean isOutputParameter()
	{
		return output;
	}

	void setOutputParameter(boolean output)
	{
		this.output = output;
	}

	/**
	 * Both in and out: declared and assigned before the statement.
	 */
	boolean isPredeclared()
	{
		return input && output;
	}

	String getParameter()
	{
		return "@P" + column;
	}

	String getDeclaration()
	{
		return output ? "declare " + getParameter() + " " + getServerType() : "";
	}

	private String getServerType()
	{
		switch (xopenType) {
			case Types.BIT:			return "bit";
			case Types.TINYINT:		return "tinyint";
			case Types.SMALLINT:	return "smallint";
			case Types.INTEGER:		return "int";
			case Types.BIGINT:		return "decimal(19,0)";
			case Types.REAL:		return "real";
			case Types.FLOAT:
			case Types.DOUBLE:		return "float";
			case Types.DECIMAL:
			case Types.NUMERIC:		return "decimal(28," + scale + ")";
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:	return "datetime";
			case Types.BINARY:
			case Types.VARBINARY:	return "varbinary(255)";
			case Types.LONGVARBINARY:	return "varbinary(8000)";
			case Types.LONGVARCHAR:	return "varchar(8000)";
			default:				return "varchar(255)";
		}
	}
}
