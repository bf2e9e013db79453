package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.Test;

class CryptoAsnTest
{
	@Test
	void distinguishedNameDerMatchesJdkX500Principal() throws Exception
	{
		// read: DER made by the JDK
		X500Principal jdk = new X500Principal("CN=Test User, OU=Dev, O=\"Acme, Inc\", C=US");
		assertEquals("CN=Test User, OU=Dev, O=\"Acme, Inc\", C=US", NameValueList.decodeToString(jdk.getEncoded(), false, true));

		// write: DER read back by the JDK
		byte[] der = NameValueList.encodeString("C=US, O=Acme, CN=Test User, E=test@example.com");
		X500Principal back = new X500Principal(der);
		assertEquals("1.2.840.113549.1.9.1=#161074657374406578616d706c652e636f6d,CN=Test User,O=Acme,C=US",
			back.getName(X500Principal.RFC2253));
		assertEquals(new X500Principal("CN=Test User, O=Acme, C=US"),
			new X500Principal(NameValueList.encodeString("C=US, O=Acme, CN=Test User")));
	}

	@Test
	void asnBuilderWritesNameReadByJdk() throws Exception
	{
		String longValue = "x".repeat(200);
		AsnBuilder ab = new AsnBuilder();
		ab.beginSequence();
		for (String[] tv : new String[][] { { "C", "US" }, { "CN", longValue } })
		{
			ab.beginSet();
			AttributeTypeAndValue atv = new AttributeTypeAndValue();
			atv.type = tv[0];
			atv.value = tv[1];
			atv.encode(ab);
			ab.endSet();
		}
		ab.endSequence();
		assertEquals("CN=" + longValue + ",C=US", new X500Principal(ab.toBytes()).getName(X500Principal.RFC2253));
		AttributeTypeAndValue back = new AttributeTypeAndValue();
		Encoder r = new Encoder(ab.toBytes());
		r.beginSequence();
		r.beginSequence();
		back.decode(r);
		assertEquals("2.5.4.6", back.type);
		assertEquals("US", back.value);
	}

	@Test
	void asnBuilderWritesBooleanNullAndOidArcsAsBouncyCastle() throws Exception
	{
		AsnBuilder ab = new AsnBuilder();
		ab.beginSequence();
		ab.writeBoolean(true);
		ab.writeBoolean(false);
		ab.writeNull();
		ab.writeObjectIdentifierText("1.2.128.16384.16500");
		ab.endSequence();
		byte[] bcDer = new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
			org.bouncycastle.asn1.ASN1Boolean.TRUE, org.bouncycastle.asn1.ASN1Boolean.FALSE, org.bouncycastle.asn1.DERNull.INSTANCE,
			new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.128.16384.16500") }).getEncoded();
		assertArrayEquals(bcDer, ab.toBytes());
	}

	@Test
	void pbes2ParametersRoundTrip() throws Exception
	{
		// PBES2 parameters as written by the JDK's AlgorithmParameters
		javax.crypto.spec.PBEParameterSpec spec = new javax.crypto.spec.PBEParameterSpec(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, 2048,
			new javax.crypto.spec.IvParameterSpec(new byte[16]));
		java.security.AlgorithmParameters ap = java.security.AlgorithmParameters.getInstance("PBEWithHmacSHA256AndAES_128");
		ap.init(spec);
		byte[] jdkDer = ap.getEncoded();
		AlgorithmIdentifier id = new AlgorithmIdentifier();
		ProtoWriter w = new ProtoWriter();
		w.beginSequence();
		w.writeOid("1.2.840.113549.1.5.13");
		w.writeEncoded(jdkDer);
		w.endSequence();
		id.decode(new Encoder(w.toByteArray()));
		Pbes2Parameters p = (Pbes2Parameters)id.paramsObject;
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, p.keyDerivation.salt);
		assertEquals(2048, p.keyDerivation.iterations);
		assertEquals("1.2.840.113549.2.9", p.keyDerivation.prf.algorithmOid);
		assertEquals("2.16.840.1.101.3.4.1.2", p.encryptionScheme.algorithmOid);
		ProtoWriter again = new ProtoWriter();
		p.encode(again);
		assertArrayEquals(jdkDer, again.toByteArray());
	}
	@Test
	void digestInfoMatchesBouncyCastle() throws Exception
	{
		// DigestInfo { AlgorithmIdentifier sha-256 NULL, OCTET STRING digest } as Bouncy Castle writes it
		byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest("abc".getBytes("US-ASCII"));
		byte[] bcDer = new org.bouncycastle.asn1.x509.DigestInfo(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
			org.bouncycastle.asn1.nist.NISTObjectIdentifiers.id_sha256, org.bouncycastle.asn1.DERNull.INSTANCE), digest).getEncoded("DER");
		KeyValueEntry read = new KeyValueEntry();
		read.readFrom(new Encoder(bcDer));
		assertEquals("2.16.840.1.101.3.4.2.1", read.key.oid);
		assertArrayEquals(digest, read.value);
		AsnBuilder ab = new AsnBuilder();
		read.writeTo(ab);
		assertArrayEquals(bcDer, ab.toBytes());
		KeyValueEntry other = new KeyValueEntry();
		other.readFrom(new Encoder(bcDer));
		assertEquals(read, other);
		other.value = new byte[32];
		assertNotEquals(read, other);
	}

	@Test
	void setOfAttributeValuesReadsAndWritesBouncyCastleDer() throws Exception
	{
		org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector();
		v.add(new org.bouncycastle.asn1.DERUTF8String("x".repeat(200)));
		v.add(new org.bouncycastle.asn1.DERPrintableString("ab"));
		byte[] der = new org.bouncycastle.asn1.DERSet(v).getEncoded();

		AttributeValueSet set = new AttributeValueSet();
		assertEquals(der.length, set.readTag(der, 0));
		assertEquals(2, set.elements.size());
		assertArrayEquals(java.util.Arrays.copyOf(der, 3), set.headerBytes);
		BerBuffer out = new BerBuffer();
		set.writeTo(out);
		assertArrayEquals(der, out.toByteArray());
	}

	@Test
	void pkcs11StoreReadsSlotTokenKeyAndEscapedCertName() throws Exception
	{
		java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		String keyPem = "-----BEGIN PUBLIC KEY-----\n"
			+ java.util.Base64.getMimeEncoder().encodeToString(g.generateKeyPair().getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----";
		org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector();
		v.add(new org.bouncycastle.asn1.ASN1Integer(3));
		String[] texts = { "Slot", "Maker", "1.0", "2.0", "Token", "TokenMaker", "Model", "SN1", keyPem, "kid", "My%20Cert%C3%A9", "1a", "2b" };
		for (String t : texts)
			v.add(new org.bouncycastle.asn1.DERUTF8String(t));
		String store = "/usr/lib/pkcs11.so\r\n-----BEGIN SECURITY KEY-----\n"
			+ java.util.Base64.getMimeEncoder().encodeToString(new org.bouncycastle.asn1.DERSequence(v).getEncoded())
			+ "\n-----END SECURITY KEY-----";
		Pkcs11CertificateStore s = new Pkcs11CertificateStore();
		s.parseStore(store, "");
		assertEquals("/usr/lib/pkcs11.so", s.attributes.get("PKCS11_DLL_PATH"));
		assertEquals(3, s.attributes.get("PKCS11_SLOT_ID"));
		assertEquals("Token", s.attributes.get("PKCS11_TOKEN_LABEL"));
		assertEquals("My Cert\u00e9", s.attributes.get("PKCS11_CERT_NAME"));
		assertEquals(0x2bL, s.attributes.get("PKCS11_PUBLIC_KEY_HANDLE"));
		assertEquals("RSA", s.key.algorithm);
		assertSame(s.attributes, s.key.properties);
		assertThrows(AsnException.class, () -> new Pkcs11CertificateStore().parseStore("no library line", ""));
	}

	@Test
	void timeStampContentInfoKeepsTstInfoMadeByBouncyCastle() throws Exception
	{
		// TSTInfo (RFC 3161) and ContentInfo { id-ct-TSTInfo, [0] OCTET STRING } written with Bouncy Castle's DER classes
		org.bouncycastle.asn1.ASN1EncodableVector imprint = new org.bouncycastle.asn1.ASN1EncodableVector();
		imprint.add(new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1")));
		imprint.add(new org.bouncycastle.asn1.DEROctetString(new byte[32]));
		org.bouncycastle.asn1.ASN1EncodableVector t = new org.bouncycastle.asn1.ASN1EncodableVector();
		t.add(new org.bouncycastle.asn1.ASN1Integer(1));
		t.add(new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.3.4"));
		t.add(new org.bouncycastle.asn1.DERSequence(imprint));
		t.add(new org.bouncycastle.asn1.ASN1Integer(77));
		t.add(new org.bouncycastle.asn1.DERGeneralizedTime("20260102030405Z"));
		byte[] tst = new org.bouncycastle.asn1.DERSequence(t).getEncoded();
		byte[] cms = new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
			new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.840.113549.1.9.16.1.4"),
			new org.bouncycastle.asn1.DERTaggedObject(true, 0, new org.bouncycastle.asn1.DEROctetString(tst)) }).getEncoded();
		EncapsulatedContentInfo ci = new EncapsulatedContentInfo();
		ci.decode(new Encoder(cms));
		assertEquals("1.2.840.113549.1.9.16.1.4", ci.algorithmOid);
		assertArrayEquals(tst, ci.parameterBytes);
		assertEquals("1.2.3.4", ci.parameters.policy);
		assertEquals("20260102030405Z", ci.parameters.genTime);

		// other content is kept as its encoding
		byte[] data = new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
			new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.840.113549.1.7.1"),
			new org.bouncycastle.asn1.DERTaggedObject(true, 0, new org.bouncycastle.asn1.DEROctetString(new byte[] { 1, 2 })) }).getEncoded();
		ci = new EncapsulatedContentInfo();
		ci.decode(new Encoder(data));
		assertArrayEquals(new byte[] { 4, 2, 1, 2 }, ci.parameterBytes);
		assertNull(ci.parameters);
	}
}
