/*
 * Compresses a byte range into an LZSS bit stream and expands it back. Earlier matches are found
 * through hash chains over three-byte prefixes. compress returns null when the coded bits are not
 * fewer bytes than the input, so the caller must then keep the plain bytes. expand reads the same
 * layout: a 32-bit length, then the tokens.
 */
package weblogic.jdbcbase.mssqlserver4;

/**
 * LZSS: the original length (32 bits), then per token a flag bit: 1 and an 8-bit literal, or 0
 * and a match of 3 to 18 bytes found up to 4096 bytes back (12 bits of distance less one, 4 bits
 * of length less three). Bits are packed with BitsArray.
 */
public class LzssCompressor extends Compressor
{
	private static final int kWindow = 4096;
	private static final int kMinMatch = 3;
	private static final int kMaxMatch = 18;
	private static final int kMaxChain = 64;

	public byte[] compress(byte buffer[], int offset, int length)
	{
		BitsArray bits = new BitsArray();
		bits.write(16, length);
		bits.write(16, length >>> 16);

		// head holds the newest position for each of the 4096 hash values. prev links each
		// position to the previous one with the same hash, and -1 ends a chain.
		int[] head = new int[1 << 12];
		int[] prev = new int[length];
		java.util.Arrays.fill(head, -1);

		int i = 0;
		while (i < length) {
			int bestLength = 0, bestDistance = 0;
			if (i + kMinMatch <= length) {
				int h = hash(buffer, offset + i);
				// The walk stops at a chain's end, beyond the 4096-byte window, or after 64
				// candidates, so the match kept is the longest among those tried. A distance of
				// 4096 still fits, because 4095 is written.
				for (int j = head[h], chain = 0; j >= 0 && i - j <= kWindow && chain < kMaxChain; j = prev[j], chain++) {
					int n = 0;
					// A match may run past position i into the bytes it is copying. expand handles
					// this because it copies one byte at a time.
					while (n < kMaxMatch && i + n < length && buffer[offset + j + n] == buffer[offset + i + n])
						n++;
					if (n > bestLength) {
						bestLength = n;
						bestDistance = i - j;
					}
				}
			}
			// A best match of 1 or 2 bytes is sent as a single literal.
			int step = (bestLength >= kMinMatch) ? bestLength : 1;
			if (step == 1) {
				bits.write(1, 1);
				bits.write(8, buffer[offset + i]);
			} else {
				bits.write(1, 0);
				bits.write(12, bestDistance - 1);
				bits.write(4, bestLength - kMinMatch);
			}
			// Every position a token covers goes into the chains, so later tokens can match inside
			// it. The last two positions are left out because hash reads three bytes.
			for (int end = i + step; i < end; i++) {
				if (i + kMinMatch <= length) {
					int h = hash(buffer, offset + i);
					prev[i] = head[h];
					head[h] = i;
				}
			}
		}
		byte[] coded = bits.toByteArray();
		// For example, ten bytes with no repeats take 32 + 10 × 9 = 122 bits, more than their 80,
		// so the result is null.
		return (coded.length < length) ? coded : null;
	}

	private static int hash(byte[] b, int i)
	{
		return ((b[i] & 0xff) << 4 ^ (b[i + 1] & 0xff) << 2 ^ (b[i + 2] & 0xff)) & 0xfff;
	}

	public byte[] expand(byte buffer[], int offset, int length)
	{
		BitsArray bits = new BitsArray(buffer, offset, length);
		// The low 16 bits come first, in the same order compress wrote them.
		int size = bits.read(16) | (bits.read(16) << 16);
		byte[] out = new byte[size];
		int i = 0;
		while (i < size) {
			if (bits.read(1) == 1) {
				out[i++] = (byte) bits.read(8);
			} else {
				// For example, the literal "a" followed by a match with both fields 0 copies the
				// byte at distance 1 three times, giving "aaaa".
				int distance = bits.read(12) + 1;
				int n = bits.read(4) + kMinMatch;
				for (int end = i + n; i < end; i++)
					out[i] = out[i - distance];
			}
		}
		return out;
	}
}
