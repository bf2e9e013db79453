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
	private static byte[] pbes2(AlgorithmIdentifier id, byte[] encrypted, String password)
	{
		assertEquals("1.2.840.113549.1.5.13", id.algorithmOid);
		Pbes2Parameters p = (Pbes2Parameters)id.paramsObject;
		assertEquals("1.2.840.113549.2.9", p.keyDerivation.prf.algorithmOid);
		assertEquals("2.16.840.1.101.3.4.1.42", p.encryptionScheme.algorithmOid);
		byte[] iv = new Encoder(p.encryptionScheme.parameters).readOctetString();
		return Codec.decryptPbes2(encrypted, password, "AES-256-CBC", p.keyDerivation.salt, false, "hmacsha256",
			p.keyDerivation.iterations, iv);
	}

	private static KeyStore makeStore(File store) throws Exception
	{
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
		return ks;
	}

	@Test
	void pkcs12StoreReadsKeytoolStore(@TempDir Path dir) throws Exception
	{
		File file = dir.resolve("test.p12").toFile();
		KeyStore ks = makeStore(file);
		Pkcs12Store store = new Pkcs12Store();
		store.load(Files.readAllBytes(file.toPath()), "s3cret");

		X509Certificate jdk = (X509Certificate)ks.getCertificate("k");
		assertEquals("CN=Store Owner, O=Acme", store.certificate.certificate.subject);
		assertEquals(jdk.getPublicKey(), store.certificate.signingCertificate.key.publicKey);
		assertEquals("k", store.certFriendlyNames.get(0));
		assertEquals(ks.getKey("k", "s3cret".toCharArray()), store.getSigningCertificate().key.privateKey);

		AsnException wrong = assertThrows(AsnException.class, () -> new Pkcs12Store().load(Files.readAllBytes(file.toPath()), "wrong"));
		// a wrong key decrypts to valid padding about once in 256 tries; the key is then refused as unparsable (500)
		assertTrue(wrong.getCode() == 271 || wrong.getCode() == 500, "code " + wrong.getCode());
	}

	@Test
	void berCodecsReadAndRewriteKeytoolPfx(@TempDir Path dir) throws Exception
	{
		File store = dir.resolve("b.p12").toFile();
		KeyStore ks = makeStore(store);
		byte[] pfxBytes = Files.readAllBytes(store.toPath());
		ChunkFilter pfx = new ChunkFilter();
		pfx.decode(pfxBytes);
		assertEquals(3, pfx.headerCodec.value);
		assertEquals(DATA, pfx.bodyCodec.contentType.oid);
		assertArrayEquals(pfxBytes, pfx.getEncoded());

		ContentInfoList authSafe = new ContentInfoList();
		authSafe.decode(pfx.bodyCodec.content.child.contents);
		byte[] key = null;
		for (ByteCodec e : authSafe.elements)
		{
			ContentInfo info = (ContentInfo)e;
			if (!info.contentType.oid.equals(DATA))
				continue;
			byte[] safeContents = info.content.child.contents;
			Encoder seq = new Encoder(safeContents);
			seq.beginSequence();
			NegTokenInitParser bag = new NegTokenInitParser();
			bag.decode(seq.readEncoded(), 0);
			assertEquals("1.2.840.113549.1.12.10.1.2", bag.contentType.oid);
			RequestBase friendlyName = null;
			for (ByteCodec a : bag.attributes.elements)
				if (((RequestBase)a).type.oid.equals("1.2.840.113549.1.9.20"))
					friendlyName = (RequestBase)a;
			assertEquals("k", new String(friendlyName.values.get(0).contents, "UTF-16BE"));
			MessageHeaderParser shrouded = (MessageHeaderParser)bag.content.child;
			assertEquals("1.2.840.113549.1.5.13", shrouded.header.algorithm.oid);
			AlgorithmIdentifier alg = new AlgorithmIdentifier();
			alg.decode(new Encoder(shrouded.header.getEncoded()));
			key = pbes2(alg, shrouded.body.contents, "s3cret");
		}
		assertArrayEquals(ks.getKey("k", "s3cret".toCharArray()).getEncoded(), key);
	}

	@Test
	void safeBagOfUnknownTypeIsRefusedAsUnrecognized() throws Exception
	{
		// SafeBag { secretBag, [0] SecretBag }: a bag type the parser does not read
		byte[] bag = new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
			new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.840.113549.1.12.10.1.5"),
			new org.bouncycastle.asn1.DERTaggedObject(true, 0, new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
				new org.bouncycastle.asn1.ASN1ObjectIdentifier(DATA),
				new org.bouncycastle.asn1.DERTaggedObject(true, 0, new org.bouncycastle.asn1.DEROctetString(new byte[] { 1, 2 })) })) }).getEncoded();
		AsnException e = assertThrows(AsnException.class, () -> new NegTokenInitParser().decode(bag, 0));
		assertEquals(224, e.getCode());
	}
}
