package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CryptoDigestTest
{
	private static final HexFormat HEX = HexFormat.of();

	private static byte[] data(int n)
	{
		byte[] d = new byte[n];
		for (int i = 0; i < n; i++)
			d[i] = (byte)(i * 7 + 3);
		return d;
	}

	private static byte[] hash(String alg, byte[] d) throws Exception
	{
		HashDigest h = new HashDigest();
		h.setAlgorithm(alg);
		h.update(d, 0, 100, false);
		h.update(d, 100, d.length - 100, true);
		return h.getResult();
	}

	@Test
	void hashMatchesJdkAndPublishedVectors() throws Exception
	{
		byte[] d = data(300);
		String[][] algs = { { "md5", "MD5" }, { "sha1", "SHA-1" }, { "sha-256", "SHA-256" }, { "sha384", "SHA-384" },
			{ "sha512", "SHA-512" }, { "sha512/256", "SHA-512/256" }, { "sha3-224", "SHA3-224" }, { "sha3-256", "SHA3-256" },
			{ "sha3-384", "SHA3-384" }, { "sha3-512", "SHA3-512" } };
		for (String[] a : algs)
			assertArrayEquals(MessageDigest.getInstance(a[1]).digest(d), hash(a[0], d), a[0]);

		byte[] abc = "abc".getBytes("US-ASCII");
		String[][] vectors = {
			{ "md4", "a448017aaf21d8525fc10ae87aa6729d" },
			{ "ripemd160", "8eb208f7e05d987a9b044a8e98c6b087f15a0bfc" },
			{ "blake2s", "508c5e8c327c14e2e1a72ba34eeb452f37458b209ed63a294d999b4c86675982" },
			{ "blake2b", "ba80a53f981c4d0d6a2797b69f12f6e94c212f14685ac4b74b12bb6fdbffa2d1"
				+ "7d87c5392aab792dc252d5de4533cc9518d38aa8dbf1925ab92386edd4009923" } };
		for (String[] v : vectors)
		{
			HashDigest h = new HashDigest();
			h.setAlgorithm(v[0]);
			h.update(abc, 0, abc.length, true);
			assertEquals(v[1], HEX.formatHex(h.getResult()), v[0]);
		}
		HashDigest k = new HashDigest();
		k.setAlgorithm("keccak256");
		k.update(new byte[0], 0, 0, true);
		assertEquals("c5d2460186f7233c927e7db2dcc703c0e500b653ca82273b7bfad8045d85a470", HEX.formatHex(k.getResult()));
		HashDigest s = new HashDigest();
		s.setAlgorithm("shake128");
		s.update(new byte[0], 0, 0, true);
		assertEquals("7f9c2ba4e88f827d616045507605853ed73b8093f6efbc88eb1a6eacfa66ef26", HEX.formatHex(s.getResult()));

		assertThrows(CryptoException.class, () -> new HashDigest().setAlgorithm("sha0"));
	}

	@Test
	void hmacMatchesJdkMac() throws Exception
	{
		byte[] d = data(200);
		for (byte[] key : new byte[][] { data(20), data(150) })
		{
			for (String[] a : new String[][] { { "hmacsha1", "HmacSHA1" }, { "hmacsha256", "HmacSHA256" },
				{ "hmacsha512", "HmacSHA512" }, { "hmacmd5", "HmacMD5" } })
			{
				HmacKeyedHash h = new HmacKeyedHash();
				h.putNamed(a[0], key);
				h.send(d, 0, 70, false);
				h.send(d, 70, d.length - 70, true);
				Mac m = Mac.getInstance(a[1]);
				m.init(new SecretKeySpec(key, a[1]));
				assertArrayEquals(m.doFinal(d), h.receive(), a[0] + "/" + key.length);
			}
		}
	}
}
