package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Rules of the small protocol helpers: FTP listings, Link headers, TLS version selection. */
class ProtocolHelpersTest
{
	@Test
	void ftpListingsFilterByWildcardAndReportMissingDirectories() throws Exception
	{
		Path dir = Files.createTempDirectory("ftproot");
		Files.writeString(dir.resolve("a.txt"), "hello");
		Files.writeString(dir.resolve("b.csv"), "x");
		Files.createDirectory(dir.resolve("sub"));
		String[] listing = new String[1];
		int[] code = new int[1];
		String[] message = new String[1];

		// "*.txt" in the last part of the FTP path lists the parent directory, filtered
		FtpListingUtils.listDirectory(dir + File.separator + "*.txt", "/pub/*.txt", "MLSD", "\r\n", listing, null, -1, code, message);
		assertTrue(listing[0].matches("type=file;size=5;modify=\\d{14}; a\\.txt\r\n"), listing[0]);

		FtpListingUtils.listDirectory(dir.toString(), "/pub", "NLST", "\n", listing, null, -1, code, message);
		assertEquals(3, listing[0].split("\n").length);

		FtpListingUtils.listDirectory(dir + File.separator + "nothere", "/pub/nothere", "LIST", "\r\n", listing, null, -1, code, message);
		assertEquals(303, code[0]);
		assertNull(FtpListingUtils.parseTimestamp("2008010101125x"));
		assertNotNull(FtpListingUtils.parseTimestamp("20080101011253"));
	}

	@Test
	void linkHeaderNextUrl() throws Exception
	{
		String header = "<https://api.example.com/items?page=1>; rel=\"prev first\", "
			+ "<https://api.example.com/items?page=3>; rel=\"next\"; title=\"more\"";
		assertEquals("https://api.example.com/items?page=3", LinkHeaderParser.resolveNextUrl(header));
		assertEquals("", LinkHeaderParser.resolveNextUrl(""));
		assertThrows(Exception.class, () -> LinkHeaderParser.resolveNextUrl("<a>; rel=next, <b>; rel=\"next\""));
	}

	@Test
	void tlsVersionsAreMatchedToTheRuntime()
	{
		String[] supported = { "TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1" };
		assertArrayEquals(new String[] { "TLSv1.2", "TLSv1.3" }, TlsSocketFactory.selectProtocols(0x0C00 | 0x3000, supported));
		assertThrows(AsnException.class, () -> TlsSocketFactory.selectProtocols(0x0030, supported));
	}

	@Test
	void chainedPrefixFiltersDropReservedColumns() throws Exception
	{
		ColumnDescriptor[] columns = { new ColumnDescriptor("_rowid", "", false, false, 0, null),
			new ColumnDescriptor("tmpTotal", "", false, false, 0, null), new ColumnDescriptor("Name", "", false, false, 0, null) };
		PrefixFilter hidden = new PrefixFilter();
		hidden.setPrefixes(new String[] { "_" });
		PrefixFilter temporary = new PrefixFilter();
		temporary.setPrefixes(new String[] { "tmp" });
		ServiceLookup lookup = new ServiceLookup(null, columns);
		new ChainedFilter(hidden, temporary).apply(lookup);
		assertEquals(1, lookup.cache.length);
		assertEquals("Name", lookup.cache[0].getName());

		// a filter without prefixes keeps every column and sets no cache
		lookup = new ServiceLookup(null, columns);
		new PrefixFilter().apply(lookup);
		assertNull(lookup.cache);
	}

	@Test
	void versionNegotiationListsTheSupportedVersions()
	{
		// long header, version 0, destination ID 0a0b, no source ID, then the versions
		PacketBuffer buf = new PacketBuffer();
		buf.writeByte(0x80);
		buf.writeUInt(0);
		buf.writeByte(2);
		buf.writeBytes(new byte[] { 10, 11 });
		buf.writeByte(0);
		buf.writeUInt(1);
		buf.writeUInt(0xff00001dL);
		VersionNegotiation packet = new VersionNegotiation();
		packet.readFields(buf, null);
		assertArrayEquals(new long[] { 1, 0xff00001dL }, packet.getSupportedVersions());
		assertArrayEquals(new byte[] { 10, 11 }, packet.getDest());
		assertEquals(0, packet.getSrc().length);
		assertTrue(packet.toString().contains("Src(-), Dest(0A0B)"), packet.toString());
	}

	@Test
	void pbes2ParametersWrittenByPacketSectionReadByPbes2Parameters()
	{
		PacketSection section = new PacketSection();
		section.headerSection.oid = "1.2.840.113549.1.5.12"; // PBKDF2
		section.bodySection.salt = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };
		section.bodySection.iterations = 2048;
		section.trailerSection.oid = "2.16.840.1.101.3.4.1.42"; // aes256-CBC with its IV
		section.trailerSection.data = new byte[18];
		section.trailerSection.data[0] = 4;
		section.trailerSection.data[1] = 16;
		AsnBuilder writer = new AsnBuilder();
		section.readFrom(writer);

		Pbes2Parameters params = new Pbes2Parameters();
		params.decode(new Encoder(writer.toBytes()));
		assertArrayEquals(section.bodySection.salt, params.keyDerivation.salt);
		assertEquals(2048, params.keyDerivation.iterations);
		assertEquals("2.16.840.1.101.3.4.1.42", params.encryptionScheme.algorithmOid);

		PacketSection back = new PacketSection();
		back.writeTo(new Encoder(writer.toBytes()));
		assertEquals(2048, back.bodySection.iterations);
		assertEquals("2.16.840.1.101.3.4.1.42", back.trailerSection.oid);
	}

	@Test
	void x509ExtensionsDecodedAndEncodedByChainedDecoder() throws Exception
	{
		byte[] critical = new org.bouncycastle.asn1.x509.Extension(org.bouncycastle.asn1.x509.Extension.basicConstraints, true,
			new org.bouncycastle.asn1.x509.BasicConstraints(true).getEncoded()).getEncoded("DER");
		ChainedDecoder ext = new ChainedDecoder();
		ext.decode(critical);
		assertTrue(ext.decoded);
		assertEquals("2.5.29.19", ext.header.oid);
		assertTrue(ext.prefixFlag.isPresent());
		assertArrayEquals(new org.bouncycastle.asn1.x509.BasicConstraints(true).getEncoded(), ext.trailer.contents);
		assertArrayEquals(critical, ext.getEncoded());

		// a non-critical extension leaves out the BOOLEAN
		byte[] plain = new org.bouncycastle.asn1.x509.Extension(org.bouncycastle.asn1.x509.Extension.keyUsage, false,
			new org.bouncycastle.asn1.x509.KeyUsage(org.bouncycastle.asn1.x509.KeyUsage.digitalSignature).getEncoded()).getEncoded("DER");
		ChainedDecoder other = new ChainedDecoder();
		other.decode(plain);
		assertTrue(other.decoded);
		assertFalse(other.prefixFlag.isPresent());
		assertArrayEquals(plain, other.getEncoded());
	}

	@Test
	void streamSourceAppliesItsStylesheet() throws Exception
	{
		String xml = "<order><item>pen</item><item>ink</item></order>";
		assertEquals(xml, new String(new StreamSource(xml, "", "").getStream().readAllBytes(), "UTF-8"));
		String xslt = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
			+ "<xsl:output method='text'/><xsl:template match='/'><xsl:value-of select='count(//item)'/></xsl:template>"
			+ "</xsl:stylesheet>";
		assertEquals("2", new String(new StreamSource(xml, xslt, "").getStream().readAllBytes(), "UTF-8"));
		assertThrows(EdiParseException.class, () -> new StreamSource(xml, "<not-a-stylesheet/>", "").getStream());
	}
}
