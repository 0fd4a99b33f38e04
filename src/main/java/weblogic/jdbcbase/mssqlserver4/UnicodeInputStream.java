/*
 * Widens each byte of the wrapped stream into two bytes, a zero high byte then the original byte,
 * holding the pending low byte in buffer between calls.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;

public class UnicodeInputStream extends InputStream {
	private InputStream stream;

	public UnicodeInputStream(InputStream s) {
		stream = s;
	}

	private int buffer = -1;

	public int read() throws IOException {
    	if(buffer!=-1) {
    		int x = buffer; buffer=-1;
    		return x;
    	}

		buffer = stream.read();
		if(buffer==-1) return buffer;
		return 0x00; // high byte of each two-byte character is zero
	}

	public int available() throws IOException {
		return (buffer!=-1 ? 1 : 0)+stream.available()*2;
	}
}
