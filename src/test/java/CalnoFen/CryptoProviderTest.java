package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;

import org.junit.jupiter.api.Test;

class CryptoProviderTest
{
	/** A provider found by class name, as ReflectiveCryptoProvider loads them. */
	public static class NamedDigests
	{
		public DigestBase getHashAlgorithm(String id)
		{
			return DigestRegistry.create(id);
		}
	}

	@Test
	void providersCreateOrRefuseAlgorithms() throws Exception
	{
		ReflectiveCryptoProvider reflective = new ReflectiveCryptoProvider(NamedDigests.class.getName());
		byte[] data = "abc".getBytes("US-ASCII");
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), reflective.getHashAlgorithm("SHA256").digest(data));
		assertThrows(ConnectionException.class, () -> reflective.getRandomNumberGenerator("rng"));

		FipsProvider fips = new FipsProvider();
		CryptoException md5 = assertThrows(CryptoException.class, () -> fips.getHashAlgorithm("MD5"));
		assertTrue(md5.getMessage().contains("FIPS"));
		assertThrows(CryptoException.class, () -> fips.getKeyedHashAlgorithm("hmacmd5"));
		assertThrows(CryptoException.class, () -> fips.getSymmetricAlgorithm("aes"));
	}
}
