package CalnoFen;

import org.bouncycastle.crypto.digests.SHAKEDigest;

/**
 * SHAKE256 output of a given length (the J function of ML-KEM).
 */
final class HashUtil
{
	private HashUtil()
	{
	}

	static void hash(byte[] out, int outOffset, int outLength, byte[] in, int inOffset, int inLength)
	{
		SHAKEDigest shake = new SHAKEDigest(256);
		shake.update(in, inOffset, inLength);
		shake.doFinal(out, outOffset, outLength);
	}
}
