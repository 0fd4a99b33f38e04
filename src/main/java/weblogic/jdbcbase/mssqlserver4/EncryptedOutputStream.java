package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A typical encryption stream. When the cryptographer has a block length,
 * the buffer is padded to a whole number of blocks and written as a frame:
 * the first four bytes (int) describe the size of the encrypted block,
 * including padding, and the fifth byte describes the number of bytes of
 * padding that have been added. The padding is filled with noise derived
 * from the clock.
 */
public class EncryptedOutputStream extends BufferedFilterOutputStream{

public EncryptedOutputStream(OutputStream dest, Cryptographer crypt) {
    super(dest);
    this.crypto = crypt;
}

public EncryptedOutputStream(OutputStream dest, String encKey) {
    super(dest);
    this.crypto = new BlowfishCryptographer(encKey);
}


public EncryptedOutputStream(OutputStream dest) {
    super(dest);
    this.crypto = new BlowfishCryptographer();
}

synchronized public void flush() throws IOException {
    if(this.count > 0) {
        byte[] buffer= this.buffer;

        int blockSize = crypto.getBlockLength();

        if(-1 != blockSize) {
            int padding=
                (blockSize - (this.count % blockSize)) % blockSize;

            if(padding > 0) {
                this.count= this.count + padding;
                // grow the buffer if needed.
                if(this.count > this.buffer.length) {
                    buffer = new byte[this.count];
                    System.arraycopy(this.buffer, 0, buffer, 0, this.count-padding);
                }

                // generate a character from the timer:
                byte noiseBits= (byte) System.currentTimeMillis();

                for(int i = this.count - padding; i < this.count; i++)
                    buffer[i] = (byte)(buffer[i-1] ^ noiseBits);
            }

            int b1, b2, b3, b4;

            b1= (this.count >> 24) & 0xFF;
            b2= (this.count >> 16) & 0xFF;
            b3= (this.count >> 8) & 0xFF;
            b4= (this.count >> 0) & 0xFF;

            this.output.write(b1);
            this.output.write(b2);
            this.output.write(b3);
            this.output.write(b4);

            // now write the padding:
            this.output.write(padding);
        }

        // do encryption here (inlined).
        this.crypto.encrypt(buffer, 0 /*offset*/, this.count);

        this.output.write(buffer, 0 /* offset */, this.count);

        this.count = 0; // reset
    }
    this.output.flush();
}

// attributes.
protected Cryptographer crypto= null;
}
