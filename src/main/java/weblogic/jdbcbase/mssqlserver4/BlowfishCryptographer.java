/*
 * Encrypts and decrypts byte ranges in place with the JDK's Blowfish cipher in ECB mode with no
 * padding. Both Cipher objects are built once from the same key, and callers must hand in whole
 * 8-byte blocks, the size getBlockLength reports.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish in ECB mode without padding, over the JDK's cipher: the encrypted streams pad each
 * frame to whole 8-byte blocks themselves.
 */
public class BlowfishCryptographer extends Cryptographer
{
	/**
	 * There is one Cipher per direction, each initialised once and reused on every call; a JDK
	 * Cipher object is not thread-safe.
	 */
	private Cipher encryptor;
	private Cipher decryptor;

	public BlowfishCryptographer(String key)
	{
		try {
			// The key's chars become bytes one for one through ISO-8859-1.
			SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.ISO_8859_1), "Blowfish");
			encryptor = Cipher.getInstance("Blowfish/ECB/NoPadding");
			encryptor.init(Cipher.ENCRYPT_MODE, spec);
			decryptor = Cipher.getInstance("Blowfish/ECB/NoPadding");
			decryptor.init(Cipher.DECRYPT_MODE, spec);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Blowfish is not available with this key: " + e);
		}
	}

	public BlowfishCryptographer()
	{
		this("k7#Qv!2pLz9@rT4w");
	}

	public int getBlockLength()
	{
		return 8;
	}

	public void encrypt(byte[] buffer, int offset, int length)
	{
		run(encryptor, buffer, offset, length);
	}

	public void decrypt(byte[] buffer, int offset, int length)
	{
		run(decryptor, buffer, offset, length);
	}

	private static void run(Cipher cipher, byte[] buffer, int offset, int length)
	{
		try {
			// Input and output share the same array and offset. With NoPadding, a length that is
			// not a multiple of 8 fails, and the failure comes out as IllegalStateException.
			cipher.doFinal(buffer, offset, length, buffer, offset);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Blowfish failed: " + e);
		}
	}
}
