package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.OffsetDateTime;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AS2 messages sent by As2SenderEngine to the trading partner stand-in (stubs/as2). */
class As2SendTest
{
	@TempDir
	Path dir;

	private static final String JAVA_BIN = System.getProperty("java.home") + File.separator + "bin" + File.separator;

	private void keytool(String... args) throws Exception
	{
		String[] cmd = new String[args.length + 1];
		cmd[0] = JAVA_BIN + "keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
	}

	private void makeIdentity(String alias) throws Exception
	{
		keytool("-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + alias, "-validity", "2",
			"-storetype", "PKCS12", "-keystore", alias + ".p12", "-storepass", "secret", "-keypass", "secret");
		keytool("-exportcert", "-alias", alias, "-keystore", alias + ".p12", "-storepass", "secret", "-file", alias + ".der");
	}

	private KeyStore load(String alias) throws Exception
	{
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(dir.resolve(alias + ".p12").toFile()))
		{
			store.load(in, "secret".toCharArray());
		}
		return store;
	}

	@Test
	void sendsSignedEncryptedMessageAndChecksTheMdn() throws Exception
	{
		makeIdentity("sender");
		makeIdentity("partner");
		KeyStore sender = load("sender");
		X509Certificate partnerCert = (X509Certificate) load("partner").getCertificate("partner");
		Process standIn = new ProcessBuilder(JAVA_BIN + "java", "stubs/as2/As2PartnerStub.java", "0",
			dir.resolve("partner.p12").toString(), "secret", "partner", dir.resolve("sender.der").toString(), "PARTNER")
			.redirectErrorStream(true).start();
		try
		{
			String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
			assertNotNull(line, "stand-in did not start");
			As2SenderEngine engine = new As2SenderEngine(null, null);
			engine.setUrl("http://127.0.0.1:" + line.substring("listening ".length()).trim() + "/as2");
			engine.setFrom("CALNOFEN");
			engine.setTo("PARTNER");
			engine.setReceiptTo("mailto:as2@calnofen.test");
			engine.setReceiptOptions("signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, sha-256");
			engine.setSigningCertificate((PrivateKey) sender.getKey("sender", "secret".toCharArray()),
				(X509Certificate) sender.getCertificate("sender"));
			engine.setRecipientCertificate(partnerCert);
			byte[] edi = "ISA*00*          *00*          *ZZ*CALNOFEN       *ZZ*PARTNER        *230101*1253*^*00501*000000001*0*T*:~"
				.getBytes(StandardCharsets.US_ASCII);

			assertEquals("automatic-action/MDN-sent-automatically; processed", engine.post(edi));
			assertTrue(engine.getReceiptMic().endsWith(", sha-256"));

			engine.setEncryptionAlgorithm("AESCBC256");
			engine.setCompressionType(1);
			assertEquals("automatic-action/MDN-sent-automatically; processed", engine.post(edi));

			// a signature the partner cannot verify with the sender's certificate
			KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
			rsa.initialize(2048);
			engine.setSigningCertificate(rsa.generateKeyPair().getPrivate(), (X509Certificate) sender.getCertificate("sender"));
			EdiParseException refused = assertThrows(EdiParseException.class, () -> engine.post(edi));
			assertEquals(1204, refused.getCode());
			assertTrue(engine.getReceiptDisposition().endsWith("processed/error: authentication-failed"));
		}
		finally
		{
			standIn.destroy();
		}
	}

	@Test
	void certificateExchangeRequestGivesTheTimeItOriginated() throws Exception
	{
		TimeZone zone = TimeZone.getDefault();
		int offset = (int) ((15 - System.currentTimeMillis() / 3600000 % 24 + 24) % 24); // 15:xx there now
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 14 ? "-" + (24 - offset) : "+" + offset)));
		try
		{
			String xml = new CertExchangeMessage().toRequestXml();
			String stamp = xml.substring(xml.indexOf("<MessageOriginated>") + 19, xml.indexOf("</MessageOriginated>")).trim();
			assertTrue(Math.abs(OffsetDateTime.parse(stamp).toInstant().toEpochMilli() - System.currentTimeMillis()) < 60000, stamp);
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void certificateExchangeRequestNamesAPartnerWithAnAmpersand() throws Exception
	{
		CertExchangeMessage message = new CertExchangeMessage();
		message.setPartnerName("AT&T");
		org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(message.toRequestXml().getBytes("UTF-8")));
		assertEquals("AT&T", doc.getElementsByTagName("Name").item(0).getTextContent());
	}
}
