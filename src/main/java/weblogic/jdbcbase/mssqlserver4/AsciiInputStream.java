package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;

/**
* Input stream that turns every two bytes of the underlying stream into one:
* the second byte of each pair, or for a hex stream the value of the two hex digits.
*/

public class
AsciiInputStream
extends InputStream
{
	private InputStream stream;
	private int streamType;

	public static final int   kUnicodeStream = 1;
	public static final int   kHexStream = 2;

	public AsciiInputStream(InputStream inStream, int inType) {
		stream = inStream;
		streamType = inType;
	}

	public int
	read()
	throws IOException
	{
		int val = stream.read(), result = stream.read();

		if (val == -1 || result == -1)
			return -1;

		if (streamType == kHexStream)
		{

		/*
			In the case of reading a hex string, the two bytes read are hex
			digits: return [16*first+second]
		*/

			result = (hexValue(val) << 4) + hexValue(result);
		}
		return result;
	}

	private static int
	hexValue(int ch)
	{
		if (ch >= 'A' && ch <= 'F')
			ch = (ch - 'A') + 10;
		else if (ch >= 'a' && ch <= 'f')
			ch = (ch - 'a') + 10;
		else
			ch = (ch - '0') % 10;
		return ch;
	}

	public int
	available()
	throws IOException
	{
		int dataSize = stream.available();

		/* Two bytes, or two hex digits, make up one byte */

		dataSize = dataSize/2;
		return dataSize;
	}

}
