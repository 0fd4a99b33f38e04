package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class is used within the MS 4 driver to take an
 * InputStream and make it look like a stream consisting
 * of hexadecimal digits representing the underlying data.
 */
public class HexInputStream extends InputStream {

    /**
     * Can construct with or without a prefix (such as 0x) that is
     * returned before the hex digits.
     */
    public HexInputStream(InputStream tContained) {
        this(tContained, null/*tPrefix*/, -1/*tAmount*/);
    }

    public HexInputStream(InputStream tContained, String tPrefix) {
        this(tContained, tPrefix, -1/*tAmount*/);
    }

    public HexInputStream(InputStream tContained, String tPrefix, int tAmount) {
        stream = tContained;
        length = tAmount;

        if (tPrefix != null && tPrefix.length() > 0)
            prefix = tPrefix;
    }

    public int read() throws IOException {
        if (prefix != null) {
            char c = prefix.charAt(0);
            if (prefix.length() > 1) prefix = prefix.substring(1);
            else prefix = null;
            return c;
        }

        else if (buffer != -1) {
            int val = kHexDigits[buffer % 16];
            buffer = -1;
            return val;
        }

        else if (length > -1) {
            if (length < 1) return -1;
            length--;
        }

        buffer = stream.read();

        if (buffer != -1)
            return kHexDigits[(buffer / 16) % 16];
        else
            return -1;
    }

    public int available() throws IOException {
	    return (buffer == -1 ? 0 : 1) + 
               (length == -1 ? stream.available() : length) * 2;
    }

    private int length = -1;
    private String prefix;
    private int buffer = -1;
    private InputStream stream;

    private static final int[] kHexDigits = {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
}
