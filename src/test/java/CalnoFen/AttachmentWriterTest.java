package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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
}
