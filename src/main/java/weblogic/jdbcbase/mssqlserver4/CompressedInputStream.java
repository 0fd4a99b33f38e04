package weblogic.jdbcbase.mssqlserver4;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A typical compression stream: reads frames from the underlying
 * stream. Each frame starts with a 3-byte header holding the frame
 * size, whose top bit marks a compressed frame; compressed frames
 * are expanded, the others pass untouched.
 */
public class CompressedInputStream extends BufferedFilterInputStream{

public CompressedInputStream(InputStream src, Compressor comp) {
    super(src);
    this.compressor = comp;
}

public CompressedInputStream(InputStream src) {
    super(src);
    this.compressor = new LzssCompressor();
}

synchronized public void fill() throws IOException {

    if(position >= count) {
        int i;
        int b1, b2, b3; // first, second and third byte read (respectivly)

        // reset.
        count = position = 0;

        b1 = this.input.read();
        b2 = this.input.read();
        b3 = this.input.read();

        if(b3 == -1) return; // bail... EOF;-)

        boolean compressed = ((b1 & 0x80) != 0);
        b1 &= 127;

        // extract the size of the incomming buffer: 23 bits (top bit = compressed flag)
        int size = (b1 << 16) | (b2 << 8) | b3;

        if(size > this.buffer.length)
            // increase.
            this.buffer = new byte[size];

        for(; size > 0; size -= i) {
            i = this.input.read(this.buffer, this.count, size);
            if(i == -1)
                throw new EOFException(
                "CompressedInputStream.fill "+
                "- The stream ended unexpectedly, this is probably "+
                "due to a trasmission error.");
            this.count += i;
        }

        if(compressed) {
            this.buffer = this.compressor.expand(this.buffer, 0 /*offset*/, this.count);
            this.count = this.buffer.length;
        }
    }
}

protected Compressor compressor= null;

}
