package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffers data before writing to the output.
 */
public class BufferedFilterOutputStream extends OutputStream {

	public static final int		kMaxBufferSize = 0x7fffff;

	/**
	 * Byte count of bytes written
	 */
	public int written;

	/**
	 * The output destination
	 */
  protected OutputStream output;

	/**
	 * The buffer holds at most kMaxBufferSize bytes.
	 */
	protected byte[] buffer;

	/**
	 * Number of bytes currently in the buffer.
	 */
	protected int count;

	/**
	 * Creates a new BufferedFilterOutputStream with a buffer 4096 bytes in size
	 * to the specified OutputStream.
	 */
	public BufferedFilterOutputStream(OutputStream out) {
		this(out, 4096);
	}

	/**
	 * Creates a new BufferedFilterOutputStream with the specified buffer
	 * size to the specified OutputStream.
	 */
	public BufferedFilterOutputStream(OutputStream out, int size) {
		output = out;
		if (size > kMaxBufferSize)
			size = kMaxBufferSize;
		buffer = new byte[size];
	}

	/**
	 * Writes a byte to the BufferedOutputStream.
	 */
	public synchronized void write( int b )
	throws IOException
	{
		buffer[count++] = (byte)b;
		if (count == buffer.length)	flush();
	}

	/**
	 * Write a portion of a byte array to the BufferedOutputStream.
	 * @exception IOException If the write fails
	 */
	public synchronized void
	write(byte b[], int offset, int length)
	throws IOException
	{
		while (length > 0) {
			int num_bytes = Math.min(buffer.length - count, length);
			System.arraycopy(b, offset, buffer, count, num_bytes);
			count += num_bytes;
			offset += num_bytes;
			length -= num_bytes;
			if (count == buffer.length)	flush();
		}
	}

	public void
	write(byte[] b)
	throws IOException
	{
		write( b, 0, b.length );
	}

	public synchronized void
	flush()
	throws IOException
	{
		if (count > 0) {
			output.write(buffer, 0, count);
			written += count;
			count = 0;
		}
		output.flush();
	}

	public void
	close()
	throws IOException
	{
		flush();
		output.close();
	}
}
