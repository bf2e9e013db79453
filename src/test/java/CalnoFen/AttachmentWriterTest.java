package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AttachmentWriterTest
{
	@TempDir
	Path dir;

	// The body parts of a received multipart message, each decoded by its own headers.
	@Test
	void decodesMultipartBodyPartsAndSavesThemUnderTheirNames() throws Exception
	{
		String base64Part = "Content-Type: application/edi-x12; name=\"order.x12\"\r\nContent-Transfer-Encoding: base64\r\n"
			+ "Content-Disposition: attachment; filename=\"in/order.x12\"\r\n";
		String[] saved = new String[1];
		boolean[] flags = new boolean[3];
		FileSaveCallback callback = (name, type, missing, changed, renamed) -> {
			saved[0] = name;
			flags[0] = missing;
			flags[1] = changed;
			flags[2] = renamed;
		};
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		Files.write(dir.resolve("order.x12"), new byte[0]);
		AttachmentWriter writer = new AttachmentWriter(dir.toString(), base64Part, true, raw, null,
			(CallbackHandler2) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { CallbackHandler2.class, FileSaveCallback.class },
				(p, m, a) -> m.getName().equals("onSaved") ? m.invoke(callback, a) : null), null, -1);
		writer.write("SVNBKjAwKio=\r\n".getBytes(StandardCharsets.US_ASCII));
		writer.close();
		assertEquals("order.x12", saved[0]);
		assertFalse(flags[0]);
		assertTrue(flags[1]);
		assertTrue(flags[2]);
		assertEquals("ISA*00**", Files.readString(dir.resolve("order-duplicate-1.x12")));
		assertEquals("SVNBKjAwKio=\r\n", raw.toString("US-ASCII"));

		String qpPart = "Content-Type: text/plain; charset=utf-8\r\nContent-Transfer-Encoding: quoted-printable\r\n";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AttachmentWriter qp = new AttachmentWriter("", qpPart, true, null, out, null, null, -1);
		qp.write("caf=C3=A9 soft=\r\nbreak".getBytes(StandardCharsets.US_ASCII));
		qp.close();
		assertEquals("café softbreak", out.toString("UTF-8"));
	}

	// A multipart/related message built for AS4, split at its boundary and each part decoded by AttachmentWriter.
	@Test
	void buildsMultipartMessageAndReadsItsPartsBack() throws Exception
	{
		byte[] edi = "UNB+UNOC:3+A+B+230101:1253+1'".getBytes(StandardCharsets.US_ASCII);
		RequestEnvelope message = new RequestEnvelope("m1@a", "Store", "urn:s", "A", "B", "c1", "order.edi", edi);
		String boundary = HeaderParser.getParam(HeaderParser.parseParams(message.getContentType()), "boundary");
		String[] parts = new String(message.toBytes(), StandardCharsets.ISO_8859_1).split("\r\n--" + boundary + "(--)?\r\n|^--" + boundary + "\r\n");
		assertEquals(3, parts.length);
		for (int i = 1; i < parts.length; i++)
		{
			int end = parts[i].indexOf("\r\n\r\n");
			Vector headers = new Vector();
			MimeHeaders.parse(headers, parts[i].substring(0, end));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			AttachmentWriter writer = new AttachmentWriter("", parts[i].substring(0, end), true, null, out, null, null, -1);
			writer.write(parts[i].substring(end + 4).getBytes(StandardCharsets.ISO_8859_1));
			writer.close();
			if (i == 1)
			{
				assertEquals("<soap@envelope>", HeaderLookup.get(headers, "Content-ID"));
				assertTrue(out.toString("UTF-8").contains("<eb:PartInfo href=\"cid:order.edi\" />"), out.toString("UTF-8"));
			}
			else
			{
				assertEquals("<order.edi>", HeaderLookup.get(headers, "content-id"));
				assertArrayEquals(edi, out.toByteArray());
			}
		}
	}
}
