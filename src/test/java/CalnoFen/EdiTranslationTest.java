package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The EDI standards X12ParserSettings selects: EDI to XML/JSON and back, schemas and the validation level. */
class EdiTranslationTest
{
	private static final String X12 = EdiParserTest.X12;

	private static String oneLine(String edi)
	{
		return edi.replace("\r\n", "").replace("\n", "");
	}

	@Test
	void ediGoesToXmlAndJsonAndBackWithTheSameDelimiters()
	{
		X12ParserSettings x12 = new X12ParserSettings(null);
		x12.getParser().parse(X12);
		String xml = x12.getOutputText();

		X12ParserSettings fromXml = new X12ParserSettings(null);
		fromXml.config("EDIStandard=3");
		fromXml.setParserInfo(x12.getParserInfo());
		fromXml.getParser().parse(xml);
		assertEquals(oneLine(X12), fromXml.getOutputText());

		X12ParserSettings toJson = new X12ParserSettings(null);
		toJson.config("JSONElementPrefix=e_");
		toJson.config("OutputCommentsToJSON=false");
		toJson.config("EDIStandard=6");
		toJson.getParser().parse(EdiParserTest.EDIFACT);
		String json = toJson.getOutputText();
		assertTrue(json.contains("{\"FTX\":{\"e_FTX01\":\"AAA\",\"e_FTX02\":\"\",\"e_FTX03\":\"\",\"e_FTX04\":\"Price 5+3's\"}}"), json);

		X12ParserSettings fromJson = new X12ParserSettings(null);
		fromJson.config("EDIStandard=4");
		fromJson.setParserInfo(toJson.getParserInfo());
		fromJson.getParser().parse(json);
		assertEquals(oneLine(EdiParserTest.EDIFACT.substring(10)), fromJson.getOutputText());

		X12ParserSettings fromCsv = new X12ParserSettings(null);
		fromCsv.config("EDIStandard=5");
		fromCsv.setParserInfo(x12.getParserInfo());
		fromCsv.getParser().parse("ST,810,0001\r\nN1,BT,\"Fish, Chips\"\r\n");
		assertEquals("ST*810*0001~N1*BT*Fish, Chips~", fromCsv.getOutputText());
		assertEquals(1099, assertThrows(EdiParseException.class, () -> fromCsv.getParser().parse("N1,BT,A*B\r\n")).getCode());
	}

	@Test
	void simpleX12AndDexEnvelopesFindTheirDelimiters()
	{
		X12ParserSettings simple = new X12ParserSettings(null);
		simple.config("EDIStandard=1");
		String isa = "ISA|00||00||ZZ|A|ZZ|B|230101|1253|U|00401|1|0|T|>\nIEA|1|1\n";
		assertEquals(2, simple.getParser().parse(isa).size());
		assertEquals('>', simple.getParserInfo().getSubElementDelimiter());
		assertEquals(isa, simple.getParser().write());

		X12ParserSettings dex = new X12ParserSettings(null);
		dex.config("EDIStandard=7");
		String ucs = "DXS*1234567890*DX*004010UCS*1*9254850000\r\nST*894*0001\r\nSE*2*0001\r\nDXE*1*1\r\n";
		assertEquals("DXE", dex.getParser().parse(ucs).get(3).getTag());
		assertEquals(ucs, dex.getParser().write());
	}

	@Test
	void schemasArePrintedFoundAndFailingValidationStops(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("810.json");
		Files.writeString(file, "{\"transaction\":\"810\",\"standard\":\"X12\",\"segments\":[{\"id\":\"ST\",\"min\":1,\"max\":1},"
			+ "{\"loop\":\"N1\",\"min\":0,\"max\":200,\"segments\":[{\"id\":\"N1\",\"min\":1,\"max\":1},{\"id\":\"N2\",\"min\":0,\"max\":0}]}]}");
		X12ParserSettings settings = new X12ParserSettings(null);
		settings.config("AddSchemaFilename=" + file);
		assertEquals("810\r\n  ST[1,1]\r\n  N1[0,200]\r\n    N1[1,1]\r\n    N2[NOT USED]\r\n", settings.config("printSchemas"));
		assertSame(settings.getSchemaFiles().getSchemas().get(0), settings.findSchema("810"));
		assertNull(settings.findSchema("850"));

		settings.config("StrictSchemaValidation=Fail");
		SourceRef ref = new SourceRef(3, "ST");
		EdiParseException stop = assertThrows(EdiParseException.class,
			() -> SourceRef.reportElement(ref, settings, new SchemaElement("ST01", "143", "Id", false, 1, "ID", 3, 3), "81", 1, 0));
		assertEquals(1099, stop.getCode());
	}
}
