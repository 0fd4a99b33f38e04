/*
 * Decodes one value from a server reply into a Java object, then converts it on request for the
 * JDBC-style getters. The constructor stores the column metadata, and reload uses the column's
 * type code to find how the length is framed: a fixed size, a 2-byte length, a text pointer, or a
 * 1-byte length. Reload then reads that many bytes, and decode turns them into an Integer,
 * Boolean, Float or Double, BigDecimal, Timestamp, String or raw bytes. The getters coerce the
 * stored value, and a null reads as 0 in the numeric getters.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * One value of a row, of a procedure's output parameter or of its return status, read from the
 * server's reply in the layout its column's type gives.
 */
class TdsEntry
{
	int handlerProtocol;
	private TdsColumnMetaData column;
	private Object value;

	TdsEntry(TdsColumnMetaData column, TdsInputStream in) throws IOException, SQLException
	{
		this.column = column;
		// The column must be set before reload, because reload reads its type, size and scale.
		reload(in);
	}

	/**
	 * A procedure's return status.
	 */
	TdsEntry(int status)
	{
		// Column stays null here, so reload must not be called on a status entry, and getString
		// and getBytes fall back to the default encoding.
		value = Integer.valueOf(status);
	}

	/**
	 * Reads the next value of the same column.
	 */
	void reload(TdsInputStream in) throws IOException, SQLException
	{
		int type = column.sybaseType;
		int length;
		switch (type) {
			case 0x30: case 0x32: case 0x34: case 0x38: case 0x3a: case 0x3b: case 0x3c: case 0x3d: case 0x3e: case 0x7a:
				// No length prefix is read, so a fixed-size value can never come back null from
				// this branch.
				length = column.size;	// fixed size, no length on the wire
				break;
			case 0xa5: case 0xa7: case 0xad: case 0xaf: case 0xe7: case 0xef:
				length = in.readUnsignedLsbShort();
				// Only 0xffff marks null, so a length of 0 gives an empty value.
				if (length == 0xffff)
					length = -1;
				break;
			case 0x22: case 0x23: case 0x63:
				// This first byte is the length of the text pointer, and 0 means null. Otherwise
				// the pointer and an 8-byte timestamp are skipped before the 4-byte data length.
				int pointer = in.readUnsignedByte();
				if (pointer == 0) {
					length = -1;
				} else {
					in.skipBytes(pointer + 8);	// text pointer and timestamp
					length = in.readLsbInt();
				}
				break;
			default:
				length = in.readUnsignedByte();
				// In this form a zero length means null, so an empty value reads the same as null.
				if (length == 0)
					length = -1;
		}
		value = (length < 0) ? null : decode(type, in.readBytes(length));
	}

	private Object decode(int type, byte[] b) throws SQLException
	{
		switch (type) {
			case 0x30: case 0x34: case 0x38: case 0x26:
				// One byte is read unsigned (0..255), while wider values are signed; for example,
				// bytes FF FF give -1.
				return Integer.valueOf(b.length == 1 ? b[0] & 0xff : (int) lsb(b, 0, b.length));
			case 0x32: case 0x68:
				return Boolean.valueOf(b[0] != 0);
			case 0x3b: case 0x3e: case 0x6d:
				if (b.length == 4)
					return Float.valueOf(Float.intBitsToFloat((int) lsb(b, 0, 4)));
				return Double.valueOf(Double.longBitsToDouble(lsb(b, 0, 8)));
			case 0x3c: case 0x7a: case 0x6e:
				// The 8-byte form stores the high 32 bits first. The low half is masked so it does
				// not sign-extend, and the result is in ten-thousandths: 12345 becomes 1.2345.
				long money = (b.length == 4) ? lsb(b, 0, 4) : (lsb(b, 0, 4) << 32) | (lsb(b, 4, 4) & 0xffffffffL);
				return BigDecimal.valueOf(money, 4);
			case 0x6a: case 0x6c:
				// The first byte is the sign (0 means negative), and the rest is the magnitude,
				// least significant byte first. It is reversed for BigInteger: 01 39 30 with scale
				// 2 gives 0x3039 = 12345, so 123.45.
				byte[] magnitude = new byte[b.length - 1];
				for (int i = 1; i < b.length; i++)
					magnitude[b.length - 1 - i] = b[i];
				BigInteger unscaled = new BigInteger(1, magnitude);
				return new BigDecimal(b[0] == 0 ? unscaled.negate() : unscaled, column.scale);
			case 0x3a: case 0x3d: case 0x6f:
				if (b.length == 4) {
					// In the 4-byte form the low two bytes count days and the next two count
					// minutes after midnight; 90 minutes gives 1:30.
					long minutes = lsb(b, 2, 2) & 0xffff;
					return TdsStatement.getTimestampFrom(lsb(b, 0, 2) & 0xffff, minutes / 60, minutes % 60, 0, 0);
				}
				// Ticks of 1/300 second become milliseconds, with +1 for rounding; 300 ticks give
				// (3000+1)/3 = 1000 ms.
				long ms = ((lsb(b, 4, 4) & 0xffffffffL) * 10 + 1) / 3;
				return TdsStatement.getTimestampFrom((int) lsb(b, 0, 4), ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
			case 0xa7: case 0xaf: case 0x23:
				return string(b, column.getEncoding());
			case 0xe7: case 0xef: case 0x63:
				return string(b, "UTF-16LE");
			default:
				return b;
		}
	}

	/**
	 * n bytes from off, little-endian, sign-extended from the top byte.
	 */
	private static long lsb(byte[] b, int off, int n)
	{
		// Only the top byte keeps its sign, and the lower bytes are masked.
		long v = b[off + n - 1];
		for (int i = n - 2; i >= 0; i--)
			v = (v << 8) | (b[off + i] & 0xff);
		return v;
	}

	private static String string(byte[] b, String encoding) throws SQLException
	{
		try {
			return (encoding == null) ? new String(b) : new String(b, encoding);
		} catch (UnsupportedEncodingException e) {
			throw new TdsException("The requested Java encoder '" + encoding + "' is not supported by this JDK.");
		}
	}

	private SQLException cannotConvert(String to)
	{
		return new TdsException("Cannot convert " + value.getClass().getName() + " value '" + value + "' to " + to + ".", "22018");
	}

	public boolean isNull()
	{
		return value == null;
	}

	public String getString() throws SQLException
	{
		if (value instanceof byte[]) {
			byte[] b = (byte[]) value;
			// A global flag picks text decoding or uppercase hex; the bytes {0x0a, 0xff} give
			// "0AFF".
			if (TdsStatement.interpBytesAsString)
				return string(b, column != null ? column.getEncoding() : null);
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < b.length; i++)
				hex.append(Character.forDigit((b[i] >> 4) & 0xf, 16)).append(Character.forDigit(b[i] & 0xf, 16));
			return hex.toString().toUpperCase();
		}
		return (value == null) ? null : value.toString();
	}

	private Number getNumber() throws SQLException
	{
		if (value == null)
			return Integer.valueOf(0);
		if (value instanceof Number)
			return (Number) value;
		if (value instanceof Boolean)
			return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
		try {
			// Other values are parsed after trimming, and a failure raises SQLSTATE 22018.
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			throw cannotConvert("a number");
		}
	}

	public int getInt() throws SQLException
	{
		return getNumber().intValue();
	}

	public long getLong() throws SQLException
	{
		return getNumber().longValue();
	}

	public double getDouble() throws SQLException
	{
		return getNumber().doubleValue();
	}

	public BigDecimal getBigDecimal(int scale) throws SQLException
	{
		if (value == null)
			return null;
		Number n = getNumber();
		// Floats go through toString, so 0.1f gives 0.1 and not its long binary expansion.
		BigDecimal d = (n instanceof BigDecimal) ? (BigDecimal) n
			: (n instanceof Double || n instanceof Float) ? new BigDecimal(n.toString())
			: BigDecimal.valueOf(n.longValue());
		// HALF_UP rounding turns 2.345 at scale 2 into 2.35.
		return d.setScale(scale, RoundingMode.HALF_UP);
	}

	public byte[] getBytes() throws SQLException
	{
		if (value == null || value instanceof byte[])
			return (byte[]) value;
		if (value instanceof String) {
			String encoding = (column != null) ? column.getEncoding() : null;
			try {
				return (encoding == null) ? ((String) value).getBytes() : ((String) value).getBytes(encoding);
			} catch (UnsupportedEncodingException e) {
				throw new TdsException("The requested Java encoder '" + encoding + "' is not supported by this JDK.");
			}
		}
		throw cannotConvert("bytes");
	}

	public Timestamp getTimestamp() throws SQLException
	{
		if (value == null || value instanceof Timestamp)
			return (Timestamp) value;
		try {
			// Strings must match the yyyy-mm-dd hh:mm:ss[.f] form.
			return Timestamp.valueOf(value.toString().trim());
		} catch (IllegalArgumentException e) {
			throw cannotConvert("a timestamp");
		}
	}

	public Date getDate() throws SQLException
	{
		Timestamp t = getTimestamp();
		// The date part is taken in the JVM's default time zone.
		return (t == null) ? null : Date.valueOf(t.toLocalDateTime().toLocalDate());
	}

	public Time getTime() throws SQLException
	{
		Timestamp t = getTimestamp();
		return (t == null) ? null : Time.valueOf(t.toLocalDateTime().toLocalTime());
	}

	public InputStream getAsciiStream() throws SQLException
	{
		return (value == null) ? null : new ByteArrayInputStream(getBytes());
	}

	/**
	 * Two bytes a character, high byte first.
	 */
	public InputStream getUnicodeStream() throws SQLException
	{
		return (value == null) ? null : new UnicodeInputStream(getAsciiStream());
	}

	public InputStream getBinaryStream() throws SQLException
	{
		// The binary stream gives the same bytes as the ASCII stream.
		return getAsciiStream();
	}

	public Object getObject() throws SQLException
	{
		return value;
	}
}
