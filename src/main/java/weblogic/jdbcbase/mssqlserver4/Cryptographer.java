package weblogic.jdbcbase.mssqlserver4;

/**
 * Base class for Cryptographers.
 * This class is implemented so that it uses no crypt
 * at all.
 */
public class Cryptographer
{
    /**
     * Return the length of the block used in this
     * encryption. If the output don't need blocks,
     * return -1.
     */
    public int getBlockLength() {
        return -1;
    }

    /**
     * Encrypt the given buffer. The default does nothing
     * which can stay like that if no encrytion is wanted.
     */
    public void encrypt(byte buffer[], int offset, int length) {
    }

    /**
     * Encrypt the given buffer.
     */
    public void encrypt(byte buffer[]) {
        encrypt(buffer, 0, buffer.length);
    }

    /**
     * Decrypt the given buffer. The default delegates to encrypt.
     */
    public void decrypt(byte buffer[], int offset, int length) {
        encrypt(buffer, offset, length);
    }

    /**
     * Decrypt the given buffer.
     */
    public void decrypt(byte buffer[]) {
        decrypt(buffer, 0, buffer.length);
    }
}
