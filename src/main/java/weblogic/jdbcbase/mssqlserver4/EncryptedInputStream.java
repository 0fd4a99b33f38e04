package weblogic.jdbcbase.mssqlserver4;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A typical encryption stream: reads and decrypts frames.
 *
 * When the cryptographer has a block length (see
 * Cryptographer.getBlockLength()), each frame is a 4-byte size,
 * a byte with the number of padding bytes, and the encrypted block.
 */
public class EncryptedInputStream extends BufferedFilterInputStream {

public EncryptedInputStream(InputStream src, Cryptographer comp) {
    super(src);
    this.crypto= comp;
}

public EncryptedInputStream(InputStream src, String encryptKey) {
    super(src);
    this.crypto = new BlowfishCryptographer(encryptKey);
}

public EncryptedInputStream(InputStream src) {
    super(src);
    this.crypto = new BlowfishCryptographer();
}


/*
 * Override fill(). When EOS is reached, we do have no more valid
 * bytes left.
 */
synchronized public void fill() throws IOException {

    int padding = 0;

    if(this.position >= this.count) {
        int blockSize;

        // reset.
        this.position = this.count = 0;

        // block framing is used only when the cipher has a block length.
        if(-1 != crypto.getBlockLength()) {
            int b1, b2, b3, b4;

            b1= this.input.read();
            b2= this.input.read();
            b3= this.input.read();
            b4= this.input.read();

            if(b4 == -1)
                return; // bail... EOF;-)

            // first four bytes are the size of the encrypted block.
            blockSize = (b1 << 24) | (b2 << 16)
            | (b3 << 8) | b4;

            // grab number of padding bytes:
            padding= this.input.read();

            if(blockSize < 0 || padding < 0 || padding > blockSize)
                throw new IOException(
                "EncryptedInputStream.fill - invalid frame header (size "+
                blockSize+", padding "+padding+").");

            // the buffer grows with the bytes actually received.
            byte[] block = (blockSize == this.buffer.length)
                ? this.buffer
                : new byte[Math.min(blockSize, Chunk.CHUNK_SIZE)];

            for(int i = 0; i < blockSize; ) {
                if(i == block.length) {
                    byte[] grown = new byte[(int)Math.min(blockSize,
                        Math.max(2L * block.length, Chunk.CHUNK_SIZE))];
                    System.arraycopy(block, 0, grown, 0, i);
                    block = grown;
                }

                int rc = this.input.read(block,i,block.length-i);

                if(rc == -1)
                    throw new EOFException(
                    "The stream ended unexpectedly, this is probably "+
                    "due to a trasmission error.");

                i += rc; // increase count.
            }

            this.buffer = block;

            // the block was completly read.
            this.count = blockSize;
        }
        else super.fill();

        // do decryption here (inlined).
        this.crypto.decrypt(this.buffer, 0 /*offset*/, this.count);
        // now strip our padding.
        this.count -= (byte)padding;
    }
}

// attributes.
protected Cryptographer crypto= null;
}
