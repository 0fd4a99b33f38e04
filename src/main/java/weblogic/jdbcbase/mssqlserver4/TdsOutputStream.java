package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Sends one request message to the server, cut into packets of the given size (header
 * included). The packet type holds the TDS type in its high byte and the status in its low byte;
 * the last packet of the message is marked with status bit 0x01.
 */
class TdsOutputStream extends OutputStream
{
	/**
	 * The socket's output, set by the connection on the first stream and handed on by chain.
	 */
	OutputStream stream;

	private short packetType;
	private String encoding;
	private byte[] packet;
	private int count = 8;
	private int packetNumber = 1;

	TdsOutputStream(TdsStatement statement, short packetType, String encoding, int packetSize, int timeout, TdsConnection connection)
		throws SQLException
	{
		this.packetType = packetType;
		this.encoding = encoding;
		this.packet = new byte[packetSize];
		connection.setQueryTimeout(timeout);
	}

	/**
	 * Hands the socket's output on, so that the next request goes out after this one.
	 */
	void chain(TdsOutputStream next)
	{
		next.stream = stream;
	}

	public void write(int b) throws IOException
	{
		if (count == packet.length)
			sendPacket(false);
		packet[count++] = (byte) b;
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		for (int i = 0; i < len; i++)
			write(b[off + i]);
	}

	/**
	 * Sends the text as UCS-2LE.
	 */
	public void writeString(String s) throws IOException
	{
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			write(c & 0xff);
			write(c >> 8);
		}
	}

	/**
	 * Reads the stream's bytes as text in this stream's encoding and sends the text as UCS-2LE.
	 */
	public void writeStream(InputStream in) throws IOException
	{
		Reader reader = (encoding == null) ? new InputStreamReader(in) : new InputStreamReader(in, encoding);
		char[] chars = new char[1024];
		for (int n; (n = reader.read(chars)) != -1; )
			writeString(new String(chars, 0, n));
	}

	private void sendPacket(boolean last) throws IOException
	{
		int status = packetType & 0xff;
		packet[0] = (byte) (packetType >> 8);
		packet[1] = (byte) (last ? status | 0x01 : status & ~0x01);
		packet[2] = (byte) (count >> 8);
		packet[3] = (byte) count;
		packet[4] = 0;
		packet[5] = 0;
		packet[6] = (byte) packetNumber++;
		packet[7] = 0;
		stream.write(packet, 0, count);
		count = 8;
	}

	/**
	 * Sends the last packet and flushes; the socket stays open.
	 */
	public void close() throws IOException
	{
		sendPacket(true);
		stream.flush();
	}
}
