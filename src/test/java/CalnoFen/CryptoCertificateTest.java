package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoCertificateTest
{
	@Test
	void readsCertificateMadeByKeytool(@TempDir Path dir) throws Exception
	{
		File store = dir.resolve("test.p12").toFile();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "test", "-keyalg", "EC", "-groupname", "secp256r1",
			"-dname", "CN=Test Cert, OU=QA, O=Acme, C=US", "-validity", "30", "-storetype", "PKCS12",
			"-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
			.redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store))
		{
			ks.load(in, "changeit".toCharArray());
		}
		X509Certificate jdk = (X509Certificate)ks.getCertificate("test");
		CertificateInfo cert = new CertificateInfo(jdk.getEncoded());

		assertEquals(3, cert.version);
		assertEquals(jdk.getSerialNumber(), cert.serialNumber);
		assertEquals("CN=Test Cert, OU=QA, O=Acme, C=US", cert.subject);
		assertEquals(cert.subject, cert.issuer);
		assertEquals(jdk.getSigAlgOID(), cert.signatureAlgorithm);
		assertEquals(jdk.getNotBefore(), cert.notBefore);
		assertEquals(jdk.getNotAfter(), cert.notAfter);
		assertEquals(jdk.getPublicKey(), cert.key.publicKey);
		assertThrows(AsnException.class, () -> new CertificateInfo(new byte[] { 0x30, 0x03, 0x02, 0x01 }));
	}
}
