package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A typical compression stream: batches writes in a buffer and
 * writes each buffer as one frame.
 * Buffers larger then the maximal single representable buffer size
 * (2^23 - 1 bytes) cannot be written.
 * Buffers whose compressed form is not smaller then the original
 * are written uncompressed.
 */
public class CompressedOutputStream extends BufferedFilterOutputStream{

public CompressedOutputStream(OutputStream dest) {
    super(dest);
    this.compressor = new LzssCompressor();
}

public CompressedOutputStream(OutputStream dest, Compressor comp) {
    super(dest);
    this.compressor = comp;
}

public CompressedOutputStream(OutputStream dest, Compressor comp, int bufSize) {
    super(dest, bufSize);
    this.compressor = comp;
}

synchronized public void flush() throws IOException {
    if(this.count > 0) {
        int b1, b2, b3; // first, second and third byte to write (respectivly)
        byte[] dst;

        if(this.count > kMaxBufferSize) // (2^23)-1
            // buffer is too large.
            // use a smaller buffer.
            throw new IOException("CompressedOutputStream"+
            " - buffer is too big ("+this.count+" bytes).");

        this.writtenUncompressed += this.count;

        // ask the compressor to compress the buffer:
        dst = this.compressor.compress(this.buffer, 0 /*offset*/, this.count);


        if((dst == null) || (dst.length >= this.count)) {
            // store the buffer uncompressed.

            b1 = (this.count >> 16) & 0xFF;
            b2 = (this.count >> 8) & 0xFF;
            b3 = this.count & 0xFF;

            this.output.write(b1);
            this.output.write(b2);
            this.output.write(b3);

            // now write the buffer:
            this.output.write(this.buffer, 0 /* offset */, this.count);

            this.written += this.count;
        }
        else {
            // bit 23 of the size header flags a compressed frame.
            int size = dst.length;
            b1 = (size >> 16) & 0xFF;
            b2 = (size >> 8) & 0xFF;
            b3 = size & 0xFF;

            this.output.write(b1 | 0x80);

            this.output.write(b2);
            this.output.write(b3);

            // now write the buffer:
            this.output.write(dst);
            this.written += dst.length;
        }

        this.count = 0; // reset
    }
    this.output.flush();
}

protected Compressor compressor= null;
public int writtenUncompressed; // counts input, while written counts output
}
