package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;

/*
   Buffers the reads from the underlying input stream, so that reading
   chunks does not need a new byte array for each read.
*/

public class BufferedFilterInputStream extends InputStream {

	protected InputStream input;
	protected byte[] buffer;

	// This counts the number of index in the buffer.
	protected int count;

	// This holds the position where we currently are in the stream.
	protected int position;


	/**
	 * Create a new BufferedFilterInputStream attached to
	 * in.  The buffer size is automatically set to 4096 bytes,
	 * which is reasonable for many programs.
	 */
	public BufferedFilterInputStream(InputStream in) {
		this(in, 4096);
	}

	/**
	 * Create a new BufferedFilterInputStream attached to in.
	 * The buffer size is set to size bytes.
	 */
	public BufferedFilterInputStream(InputStream in, int size) {
		input = in;
		buffer = new byte[size];
	}


	/**
	 * Refills the buffer once it has been used up, reading what the
	 * input has available (at least one byte, at most the buffer size).
	 * At the end of the input the buffer stays empty.
	 */
	protected void fill() throws IOException {
		if (position >= count) {
			position = 0;
			count = 0;

			int len = input.available();
			len = Math.max(Math.min(len, buffer.length), 1);
			count = Math.max(input.read(buffer, position, len), 0);
		}
	}

	/**
	 * Read a single byte of data, buffered.
	 */
  public synchronized int read() throws IOException {
    if (position >= count) { // All available bytes read.
      fill();
      if (position >= count)
        return -1;
    }
    return buffer[position++] & 0xff;
  }

  	/**
  	 * Read up to len bytes from the buffer, refilling it
  	 * first when it has been used up.
  	 */
	  public synchronized
	  int read(byte[] b, int off, int len) throws IOException
	  {
	  	if (position >= count) {
	  		fill();
	  	}
	  	if (position < count) {
	  		int readBytes = Math.min(len, count - position);
	  		System.arraycopy(buffer, position, b, off, readBytes);
	  		position += readBytes;
	  		return readBytes;
	  	} else
	  		return -1;
  }


    /**
     * Skip over n characters of data.
     */
  public synchronized long skip(long n) throws IOException {
		long totalSkipped = 0, bufferedSkipped = 0;
		while (totalSkipped < n) {
			if (position >= count) {
				fill();
			}
			if (count <= position) {
				return totalSkipped;
			}
			bufferedSkipped = count - position;
			if (bufferedSkipped > n - totalSkipped) {
				bufferedSkipped = n - totalSkipped;
			}
			position += bufferedSkipped;
			totalSkipped += bufferedSkipped;
		}
		return totalSkipped;
  }

  /**
   * Return the number of bytes that you can read without blocking.
   */
  public synchronized int available() throws IOException {
    if ((position >= count) && (input.available() > 0))
      fill();
    return count - position;
  }

  /**
	 * Close the input stream.
	 */
	public void close() throws IOException {
	  input.close();
	}
}
