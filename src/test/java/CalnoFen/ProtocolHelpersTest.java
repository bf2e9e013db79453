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
}
