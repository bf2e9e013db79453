package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoPkcs12Test
{
	private static final String DATA = "1.2.840.113549.1.7.1";

	/** Decrypts PBES2 content whose AlgorithmIdentifier is the next element of d. */
	private static byte[] pbes2(AlgorithmIdentifier2 id, byte[] encrypted, String password)
	{
		assertEquals("1.2.840.113549.1.5.13", id.algorithmOid);
		Pbes2Parameters p = (Pbes2Parameters)id.paramsObject;
		assertEquals("1.2.840.113549.2.9", p.keyDerivation.prf.algorithmOid);
		assertEquals("2.16.840.1.101.3.4.1.42", p.encryptionScheme.algorithmOid);
		byte[] iv = new Encoder(p.encryptionScheme.parameters).readOctetString();
		return Codec.decryptPbes2(encrypted, password, "AES-256-CBC", p.keyDerivation.salt, false, "hmacsha256",
			p.keyDerivation.iterations, iv);
	}

	@Test
	void readsKeyAndCertificateOfKeytoolPkcs12(@TempDir Path dir) throws Exception
	{
		File store = dir.resolve("test.p12").toFile();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process proc = new ProcessBuilder(keytool, "-genkeypair", "-alias", "k", "-keyalg", "RSA", "-keysize", "2048",
			"-dname", "CN=Store Owner, O=Acme", "-validity", "10", "-storetype", "PKCS12",
			"-keystore", store.getPath(), "-storepass", "s3cret", "-keypass", "s3cret").redirectErrorStream(true).start();
		proc.getInputStream().readAllBytes();
		assertEquals(0, proc.waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store))
		{
			ks.load(in, "s3cret".toCharArray());
		}

		// PFX -> authSafe (data) -> SEQUENCE OF ContentInfo
		Encoder pfx = new Encoder(Files.readAllBytes(store.toPath()));
		pfx.beginSequence();
		assertEquals(3, pfx.readInteger());
		pfx.beginSequence();
		assertEquals(DATA, pfx.readOid());
		pfx.beginSequence(0xa0);
		Encoder authSafe = new Encoder(pfx.readOctetString());
		authSafe.beginSequence();
		byte[] key = null;
		CertificateInfo cert = null;
		while (authSafe.hasMore())
		{
			authSafe.beginSequence();
			String type = authSafe.readOid();
			authSafe.beginSequence(0xa0);
			byte[] safeContents;
			if (type.equals(DATA))
				safeContents = authSafe.readOctetString();
			else
			{
				// EncryptedData: version, EncryptedContentInfo { type, algorithm, [0] content }
				assertEquals("1.2.840.113549.1.7.6", type);
				authSafe.beginSequence();
				authSafe.readInteger();
				authSafe.beginSequence();
				authSafe.readOid();
				AlgorithmIdentifier2 alg = new AlgorithmIdentifier2();
				alg.decode(authSafe);
				safeContents = pbes2(alg, authSafe.readBytes(), "s3cret");
				authSafe.endSequence();
				authSafe.endSequence();
			}
			authSafe.endSequence();
			authSafe.endSequence();

			Encoder bags = new Encoder(safeContents);
			bags.beginSequence();
			while (bags.hasMore())
			{
				bags.beginSequence();
				String bagId = bags.readOid();
				bags.beginSequence(0xa0);
				bags.beginSequence();
				if (bagId.equals("1.2.840.113549.1.12.10.1.2"))
				{
					AlgorithmIdentifier2 alg = new AlgorithmIdentifier2();
					alg.decode(bags);
					key = pbes2(alg, bags.readOctetString(), "s3cret");
				}
				else if (bagId.equals("1.2.840.113549.1.12.10.1.3"))
				{
					assertEquals("1.2.840.113549.1.9.22.1", bags.readOid());
					bags.beginSequence(0xa0);
					cert = new CertificateInfo(bags.readOctetString());
					bags.endSequence();
				}
				bags.endSequence();
				bags.endSequence();
				bags.endSequence();
			}
		}
		assertArrayEquals(ks.getKey("k", "s3cret".toCharArray()).getEncoded(), key);
		assertEquals("CN=Store Owner, O=Acme", cert.subject);
		assertEquals(((X509Certificate)ks.getCertificate("k")).getPublicKey(), cert.key.publicKey);
		assertThrows(AsnException.class, () -> Codec.decryptPbes2(new byte[16], "x", "AES-256-CBC", new byte[8], false, "hmacsha256", 1, new byte[16]));
	}
}
