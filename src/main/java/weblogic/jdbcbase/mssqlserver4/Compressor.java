package weblogic.jdbcbase.mssqlserver4;

/**
 * Base class for compressors.
 */
public class Compressor
{
    /**
     * This method should be overriden to provide compression of
     * a buffer. The default returns null.
     */
    public byte[] compress(byte buffer[], int offset, int length) {
        return null;
    }

    /**
     * Compresses the whole buffer.
     */
    public byte[] compress(byte buffer[]) {
        return compress(buffer, 0, buffer.length);
    }

    /**
     * This method should be overridden to uncompress a buffer
     * which was formerly compressed. The default returns null.
     */
    public byte[] expand(byte buffer[], int offset, int length) {
        return null;
    }

    /**
     * Uncompresses the whole buffer.
     */
    public byte[] expand(byte buffer[]) {
        return expand(buffer, 0, buffer.length);
    }
}
