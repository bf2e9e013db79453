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

	@Test
	void markupWriterHandsEachEscapedElementToItsListener()
	{
		StringBuilder seen = new StringBuilder();
		ResultNotifier listener = (ResultNotifier) java.lang.reflect.Proxy.newProxyInstance(ResultNotifier.class.getClassLoader(),
			new Class<?>[] { ResultNotifier.class }, (proxy, method, args) -> {
				if (method.getName().equals("notifyText")) seen.append(args[0]).append('|');
				return null;
			});
		XmlWriter2 w = new XmlWriter2(listener);
		w.writeRecord(1, "Name", "Fish & Chips", "code=\"1\"");
		w.writeRecord(2, "Empty", "", null);
		w.writeText("a<b");
		assertEquals("<Name code=\"1\">Fish &amp; Chips</Name>|<Empty/>|a&lt;b|", seen.toString());
		assertEquals("&quot;x&apos;", new MarkupWriter().escapeText("\"x'"));
		assertThrows(EngineRuntimeException.class, () -> w.writeRecord(3, "", "v", null));
	}
	@Test
	void nodeListKeepsOrderAndNamedNodesTakeTheSourceOfTheirRecord()
	{
		IndexedReference record = new IndexedReference(() -> "Invoice");
		DefaultNamedNode first = new DefaultNamedNode("TxnID");
		DefaultNamedNode second = new DefaultNamedNode("RefNumber");
		record.appendChild(first);
		record.appendChild(second);
		assertEquals(2, record.getChildCount());
		assertSame(first, record.getFirstChild());
		assertSame(second, record.getLastChild());
		assertSame(second, first.getNext());
		assertEquals("Invoice", second.getSourceRef().getName());
		assertNull(new DefaultNamedNode("loose").getSourceRef());
	}
}
