package CalnoFen;

import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.generators.HKDFBytesGenerator;
import org.bouncycastle.crypto.params.HKDFParameters;

/**
 * The packet protection keys of one key phase (RFC 9001 5.1): the AEAD key and IV and the header
 * protection key, derived from a TLS 1.3 traffic secret with HKDF-Expand-Label ("quic key", "quic iv",
 * "quic hp"). The next phase's keys come from the secret updated with "quic ku"; the header protection
 * key stays (RFC 9001 6.1). Cipher suites: 0x1301 AES-128-GCM, 0x1302 AES-256-GCM, 0x1303 ChaCha20-Poly1305.
 */
class KeyRing
{
	public static final int AES_128_GCM = 0x1301;
	public static final int AES_256_GCM = 0x1302;
	public static final int CHACHA20_POLY1305 = 0x1303;

	protected final int cipherSuite;
	protected final byte[] secret;
	protected final byte[] key;
	protected final byte[] iv;
	protected final byte[] hp;

	public KeyRing(int cipherSuite, byte[] secret)
	{
		this(cipherSuite, secret, null);
	}

	private KeyRing(int cipherSuite, byte[] secret, byte[] hp)
	{
		this.cipherSuite = cipherSuite;
		this.secret = secret;
		int keyLength = cipherSuite == AES_128_GCM ? 16 : 32;
		this.key = expandLabel(cipherSuite, secret, "quic key", keyLength);
		this.iv = expandLabel(cipherSuite, secret, "quic iv", 12);
		this.hp = hp != null ? hp : expandLabel(cipherSuite, secret, "quic hp", keyLength);
	}

	/** The keys of the next key phase. */
	public KeyRing next()
	{
		return new KeyRing(cipherSuite, expandLabel(cipherSuite, secret, "quic ku", secret.length), hp);
	}

	/** HKDF-Expand-Label of TLS 1.3 (RFC 8446 7.1) with an empty context. */
	static byte[] expandLabel(int cipherSuite, byte[] secret, String label, int length)
	{
		byte[] fullLabel = ("tls13 " + label).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		byte[] info = new byte[4 + fullLabel.length];
		info[0] = (byte)(length >> 8);
		info[1] = (byte)length;
		info[2] = (byte)fullLabel.length;
		System.arraycopy(fullLabel, 0, info, 3, fullLabel.length);
		Digest digest = cipherSuite == AES_256_GCM ? new SHA384Digest() : new SHA256Digest();
		HKDFBytesGenerator hkdf = new HKDFBytesGenerator(digest);
		hkdf.init(HKDFParameters.skipExtractParameters(secret, info));
		byte[] out = new byte[length];
		hkdf.generateBytes(out, 0, length);
		return out;
	}

	/** The 5-byte header protection mask for a 16-byte sample of the protected payload (RFC 9001 5.4). */
	public byte[] headerMask(byte[] sample) throws Exception
	{
		byte[] mask;
		if (cipherSuite == CHACHA20_POLY1305)
		{
			int counter = (sample[0] & 0xff) | (sample[1] & 0xff) << 8 | (sample[2] & 0xff) << 16 | (sample[3] & 0xff) << 24;
			byte[] nonce = new byte[12];
			System.arraycopy(sample, 4, nonce, 0, 12);
			Cipher c = Cipher.getInstance("ChaCha20");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hp, "ChaCha20"), new ChaCha20ParameterSpec(nonce, counter));
			mask = c.doFinal(new byte[5]);
		}
		else
		{
			Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hp, "AES"));
			mask = c.doFinal(sample, 0, 16);
		}
		return mask;
	}

	/** Encrypts (or with decrypt true, decrypts and authenticates) a payload with the header as associated data. */
	public byte[] crypt(boolean decrypt, long packetNumber, byte[] header, byte[] data, int offset, int length) throws Exception
	{
		byte[] nonce = iv.clone();
		for (int i = 0; i < 8; i++)
			nonce[11 - i] ^= (byte)(packetNumber >>> (8 * i));
		int mode = decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE;
		Cipher c;
		if (cipherSuite == CHACHA20_POLY1305)
		{
			c = Cipher.getInstance("ChaCha20-Poly1305");
			c.init(mode, new SecretKeySpec(key, "ChaCha20"), new IvParameterSpec(nonce));
		}
		else
		{
			c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
		}
		c.updateAAD(header);
		return c.doFinal(data, offset, length);
	}
}
