package weblogic.jdbcbase.mssqlserver4;

/**
  * A very simple XOR cipher: each byte is combined with the key and with
  * the previous plain byte.
  */
public class XorCryptographer extends Cryptographer {

	private byte[] key;
	private int count;

	public XorCryptographer(String k) {
		int len = k.length();
		key = new byte[len];
		k.getBytes(0, len, key, 0);
	}

	public XorCryptographer() {
		this("R1@t5&*43,.:{=zDy)_y+}]|y&7k5/#3gt,{szq!`:+");
	}

	public void encrypt(byte[] b, int offset, int len) {
		offset+=len;
		for(int i = offset-len; i < offset; i++) {
			int x = b[i];
			b[i] ^= key[count++ % key.length]^prev;
			prev = (byte)x;
		}
	}

	public void decrypt(byte[] b, int offset, int len) {
		offset+=len;
		for(int i = offset-len; i < offset; i++) {
			b[i] ^= prev^key[count++ % key.length];
			prev = b[i];
		}
	}

	private byte prev = (byte)0xE3;
}
