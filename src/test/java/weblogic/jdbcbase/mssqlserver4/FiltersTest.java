/*
 * Round-trips a sample through the compressing and encrypting stream pairs in memory: output
 * wrappers write into a byte array, input wrappers read that array back, and the bytes must match.
 */
package weblogic.jdbcbase.mssqlserver4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;

class FiltersTest {

	/** Text that repeats, then bytes that hardly do, more than one 4096-byte frame in all. */
	private static byte[] sample() {
		byte[] data = new byte[10000];
		byte[] row = "row 42 | some repeated column text | 2024-02-29\n".getBytes();
		for (int i = 0; i < 6000; i++) data[i] = row[i % row.length];
		// This part mixes index bits, so it hardly repeats and leaves the compressor little to
		// find.
		for (int i = 6000; i < data.length; i++) data[i] = (byte) (i * 31 ^ i >> 3);
		return data;
	}

	private static byte[] roundTrip(Compressor compressor, Cryptographer out, Cryptographer in, ByteArrayOutputStream wire) throws IOException {
		OutputStream os = wire;
		if (out != null) os = new EncryptedOutputStream(os, out);
		// Compression wraps encryption, so data is compressed before it is encrypted; on the read
		// side the wrappers are stacked the same way, so decryption happens first.
		if (compressor != null) os = new CompressedOutputStream(os, compressor);
		byte[] data = sample();
		// Two writes with a flush after each make separate frames, so the reader must join several
		// frames into one stream.
		os.write(data, 0, 5000);
		os.flush();
		os.write(data, 5000, data.length - 5000);
		os.flush();

		InputStream is = new ByteArrayInputStream(wire.toByteArray());
		if (in != null) is = new EncryptedInputStream(is, in);
		if (compressor != null) is = new CompressedInputStream(is, compressor);
		byte[] read = is.readAllBytes();
		// After the last frame nothing may be left unread.
		assertEquals(0, is.available());
		return read;
	}

	@Test
	void lzssShrinksRepetitiveDataAndRestoresItExactly() throws IOException {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		assertArrayEquals(sample(), roundTrip(new LzssCompressor(), null, null, wire));
		assertTrue(wire.size() < sample().length, "compressed " + wire.size());
		byte[] repetitive = new byte[3000];
		// 3000 zero bytes must shrink to under 400.
		assertTrue(new LzssCompressor().compress(repetitive).length < 400);
	}

	@Test
	void blowfishAndXorRoundTripThroughTheEncryptedStreams() throws IOException {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		assertArrayEquals(sample(), roundTrip(null, new BlowfishCryptographer(), new BlowfishCryptographer(), wire));
		// Blowfish frames are padded, so the bytes on the wire outnumber the sample's.
		assertTrue(wire.size() > sample().length, "padded frames");
		assertArrayEquals(sample(), roundTrip(new LzssCompressor(), new BlowfishCryptographer("key"), new BlowfishCryptographer("key"), new ByteArrayOutputStream()));
		ByteArrayOutputStream xorWire = new ByteArrayOutputStream();
		assertArrayEquals(sample(), roundTrip(null, new XorCryptographer(), new XorCryptographer(), xorWire));
		// XOR output is checked only for differing from the plain sample.
		assertTrue(!java.util.Arrays.equals(sample(), xorWire.toByteArray()));
	}
}
