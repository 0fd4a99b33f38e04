package weblogic.jdbcbase.mssqlserver4;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one reply message from the server: the payloads of its packets, up to the packet marked
 * last, as one stream of bytes. Numbers are little-endian (Lsb).
 */
class TdsInputStream extends InputStream
{
	/**
	 * The socket's input, set by the connection on the first stream and handed on by chain.
	 */
	DataInputStream stream;

	private byte[] packet = new byte[0];
	private int position;
	private boolean lastPacket;
	private int pushedBack = -1;

	/**
	 * Hands the socket's input on to the stream that reads the next reply.
	 */
	void chain(TdsInputStream next)
	{
		next.stream = stream;
	}

	/**
	 * Reads the next packet of this reply; false at the end of the reply.
	 */
	private boolean nextPacket() throws IOException
	{
		if (lastPacket)
			return false;
		byte[] header = new byte[8];
		stream.readFully(header);
		int length = ((header[2] & 0xff) << 8) | (header[3] & 0xff);
		if (length < 8)
			throw new IOException("Invalid TDS packet length " + length);
		packet = new byte[length - 8];
		stream.readFully(packet);
		position = 0;
		lastPacket = (header[1] & 0x01) != 0;
		return true;
	}

	/**
	 * @return the next byte, or -1 at the end of the reply
	 */
	public int read() throws IOException
	{
		if (pushedBack != -1) {
			int b = pushedBack;
			pushedBack = -1;
			return b;
		}
		while (position >= packet.length) {
			if (!nextPacket())
				return -1;
		}
		return packet[position++] & 0xff;
	}

	public void unread(int b)
	{
		pushedBack = b;
	}

	public int readUnsignedByte() throws IOException
	{
		int b = read();
		if (b == -1)
			throw new EOFException("The server's reply ended unexpectedly.");
		return b;
	}

	public byte readByte() throws IOException
	{
		return (byte) readUnsignedByte();
	}

	public int readUnsignedLsbShort() throws IOException
	{
		int low = readUnsignedByte();
		return low | (readUnsignedByte() << 8);
	}

	public short readLsbShort() throws IOException
	{
		return (short) readUnsignedLsbShort();
	}

	public int readLsbInt() throws IOException
	{
		int low = readUnsignedLsbShort();
		return low | (readUnsignedLsbShort() << 16);
	}

	public long readUnsignedLsbWord() throws IOException
	{
		return readLsbInt() & 0xffffffffL;
	}

	/**
	 * Skips one byte; expected names the byte the caller looks for, and is not checked.
	 */
	public void skipByte(int expected) throws IOException
	{
		readUnsignedByte();
	}

	public int skipBytes(int n) throws IOException
	{
		for (int i = 0; i < n; i++)
			readUnsignedByte();
		return n;
	}

	/**
	 * Skips a token whose type byte is followed by a 2-byte length.
	 */
	public void skipPacket() throws IOException
	{
		readUnsignedByte();
		skipBytes(readUnsignedLsbShort());
	}

	/**
	 * A 1-byte character count, then the characters as UCS-2LE.
	 */
	public String readPascalString() throws IOException
	{
		return readFixedUnicodeString(readUnsignedByte());
	}

	/**
	 * n bytes, a character each.
	 */
	public String readFixedString(int n) throws IOException
	{
		char[] chars = new char[n];
		for (int i = 0; i < n; i++)
			chars[i] = (char) readUnsignedByte();
		return new String(chars);
	}

	/**
	 * n characters as UCS-2LE.
	 */
	public String readFixedUnicodeString(int n) throws IOException
	{
		char[] chars = new char[n];
		for (int i = 0; i < n; i++)
			chars[i] = (char) readUnsignedLsbShort();
		return new String(chars);
	}

	public byte[] readBytes(int n) throws IOException
	{
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) readUnsignedByte();
		return b;
	}

	/**
	 * Reads the rest of this reply into memory, so that the socket is free for the next request.
	 */
	public synchronized void receiveEverything() throws IOException
	{
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		rest.write(packet, position, packet.length - position);
		while (nextPacket())
			rest.write(packet, 0, packet.length);
		packet = rest.toByteArray();
		position = 0;
	}

	/**
	 * Drops what is left of the reply.
	 */
	public void close() throws IOException
	{
		receiveEverything();
		packet = new byte[0];
		position = 0;
		pushedBack = -1;
	}
}
