package weblogic.jdbcbase.mssqlserver4;

/**
* Packs values bit by bit into a byte buffer, lowest bits first.
*/
public class
BitsArray
{
	private byte[] buffer;

	public
	BitsArray()
	{
		buffer = new byte[1024];
		for (int i = 0; i< buffer.length; i++)
			buffer[i] = 0;
	}

	public
	BitsArray(byte[] buf)
	{
		buffer = buf;
	}

	public
	BitsArray(byte[] buf, int pos, int len)
	{
		buffer = new byte[len];
		System.arraycopy(buf, pos, buffer, 0, len);
	}

	/**
	* Current pos inside of buffer[]
	*/
	private int position;


	private int mask = 1; // byte mask, will be incremented to the left.

	/**
	* Write <b>nbits</b> from <b>value</b> onto buffer[].
	*/
	public void
	write(int nbits, int value)
	{
		while (nbits -- > 0)
		{
			if ((mask & 0xff) == 0)
			{
				position ++;
				if (position >= buffer.length)
				{
					byte[] tmpbuf = new byte[buffer.length + 2048];
					System.arraycopy(buffer, 0, tmpbuf, 0, buffer.length);
					for (int i = buffer.length; i < tmpbuf.length; i++)
						tmpbuf[i]=0;
					buffer = tmpbuf;
				}
				mask = 1;
			}
			if ((value & 1) != 0)
				buffer[position] |= mask;
			value >>= 1;
			mask <<= 1;
		}
	}

	/**
	* Read <b>n</b> bits from buffer[].
	*/
	public int
	read(int nbits)
	{
		int value = 0, bit = 1;
		while(nbits-- > 0)
		{
			if ((mask & 0xff) == 0)
			{
				position ++;
				mask = 1;
			}
			if ((buffer[position] & mask) != 0)
				value |= bit;
			bit <<= 1;
			mask <<= 1;
		}
		return value;
	}

	public int
	getPosition()
	{
		return position + (mask == 1 ? 0 : 1);
	}

	public byte[]
	toByteArray()
	{
		int len = getPosition();
		byte[] buf = new byte[len];
		System.arraycopy(buffer, 0, buf, 0, len);
		return buf;
	}

}
