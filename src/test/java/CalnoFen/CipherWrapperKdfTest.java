package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.params.KDFParameters;
import org.junit.jupiter.api.Test;

class CipherWrapperKdfTest
{
	@Test
	void kdf2ThroughConfigMatchesBouncyCastle() throws Exception
	{
		CipherWrapper wrapper = new CipherWrapper();
		wrapper.transform("Password=shared secret Z");
		wrapper.transform("SharedInfo=0A0B0C0D");
		wrapper.transform("OutputLength=48");
		byte[] derived = ByteStrings.fromHex(wrapper.transform("DerivedKey"));

		byte[] expected = new byte[48];
		KDF2BytesGenerator kdf2 = new KDF2BytesGenerator(new SHA256Digest());
		kdf2.init(new KDFParameters("shared secret Z".getBytes("UTF-8"), new byte[] { 10, 11, 12, 13 }));
		kdf2.generateBytes(expected, 0, 48);
		assertArrayEquals(expected, derived);
	}
}
