package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class XmlWriterTest
{
	private static String text(XmlWriter w)
	{
		return new String(w.getBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void writesNamespacesOnceAndEscapesTextAndAttributes()
	{
		XmlWriter w = new XmlWriter(null, null);
		w.setNewLine("");
		w.setIndent("");
		w.writeXmlDeclaration("1.0", true, false);
		w.startElement("inv:Invoice", "urn:inv");
		w.writeAttribute("xmlns:x", null, "urn:x");
		w.writeAttribute("x:ref", "urn:x", "a\"b");
		w.startElement("inv:Line", "urn:inv");
		w.writeText("Fish & <Chips>");
		w.endElement();
		w.writeElement("Note", "", "");
		w.finish();
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<inv:Invoice x:ref=\"a&quot;b\" xmlns:inv=\"urn:inv\" xmlns:x=\"urn:x\">"
			+ "<inv:Line>Fish &amp; &lt;Chips&gt;</inv:Line><Note /></inv:Invoice>", text(w));
	}

	@Test
	void refusesBadNamesAndRemappedPrefixes()
	{
		XmlWriter w = new XmlWriter(null, null);
		EdiParseException bad = assertThrows(EdiParseException.class, () -> w.startElement("1st", ""));
		assertEquals(402, bad.getCode());
		w.startElement("a:Root", "urn:one");
		assertThrows(EdiParseException.class, () -> w.writeAttribute("a:id", "urn:two", "1"));
		assertThrows(EdiParseException.class, () -> { w.finish(); w.endElement(); });
	}
}
