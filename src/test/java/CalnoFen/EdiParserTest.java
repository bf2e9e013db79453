package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class EdiParserTest
{
	static final String X12 =
		"ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       *230101*1253*^*00501*000000001*0*T*:~\r\n"
		+ "GS*IN*SENDER*RECEIVER*20230101*1253*1*X*005010~\r\n"
		+ "ST*810*0001~\r\nSV1*HC:99213*40~\r\nSE*3*0001~\r\nGE*1*1~\r\nIEA*1*000000001~\r\n";

	static final String EDIFACT =
		"UNA:+.? '\nUNB+UNOC:3+SENDER+RECEIVER+230101:1253+1'\nUNH+1+ORDERS:D:96A:UN'\n"
		+ "FTX+AAA+++Price 5?+3?'s'\nUNT+3+1'\nUNZ+1+1'\n";

	@Test
	void x12RoundTripsByteForByte()
	{
		X12Parser parser = new X12Parser();
		List<EdiSegment> segments = parser.parse(X12);
		assertEquals(7, segments.size());
		assertEquals("810", segments.get(2).getElement(1));
		assertEquals('^', parser.getDelimiterSettings().getRepetitionDelimiter());
		assertEquals(X12, parser.write());
		assertTrue(parser.getOutputText().contains("<SV101>\r\n\t\t\t<SV10101>HC</SV10101>"), parser.getOutputText());
	}

	@Test
	void edifactRoundTripsWithReleaseCharacters()
	{
		EdifactParser parser = new EdifactParser(true);
		List<EdiSegment> segments = parser.parse(EDIFACT);
		assertEquals("UNB", segments.get(0).getTag());
		assertEquals("Price 5?+3?'s", segments.get(2).getElement(4));
		assertEquals(EDIFACT, parser.write());
		assertTrue(parser.getOutputText().contains("<FTX04>Price 5+3&apos;s</FTX04>"), parser.getOutputText());
	}

	@Test
	void edifactWithoutReleaseCharacterKeepsSpaces()
	{
		EdifactParser parser = new EdifactParser(true);
		parser.parse("UNA:+.  '\nUNB+UNOC:3+SENDER+RECEIVER+230101:1253+1'\nUNH+1+ORDERS:D:96A:UN'\n"
			+ "NAD+BY+ACME CORP+PARIS'\nUNT+3+1'\nUNZ+1+1'\n");
		assertTrue(parser.getOutputText().contains("<NAD02>ACME CORP</NAD02>"), parser.getOutputText());
	}

	@Test
	void x12HeaderRules()
	{
		String badQualifier = X12.replace("*ZZ*SENDER", "*QQ*SENDER");
		assertEquals(1006, assertThrows(EdiParseException.class, () -> new X12Parser().parse(badQualifier)).getCode());
		X12Parser lenient = new X12Parser();
		lenient.setCheckIsaQualifiers(false);
		assertEquals(7, lenient.parse(badQualifier).size());

		String shortDate = X12.replace("*20230101*", "*230101*");
		assertEquals(1005, assertThrows(EdiParseException.class, () -> new X12Parser().parse(shortDate)).getCode());
		X12Parser gs6 = new X12Parser();
		gs6.setAllowGs6DigitsDate(true);
		assertEquals(shortDate, gs6.parse(shortDate).isEmpty() ? "" : gs6.write());

		X12Parser noSpace = new X12Parser();
		noSpace.setAllowSpaceCharAsComponentDelimiter(false);
		assertEquals(1002, assertThrows(EdiParseException.class, () -> noSpace.parse(X12.replace("*T*:~", "*T* ~"))).getCode());
		assertEquals(1004, assertThrows(EdiParseException.class, () -> new X12Parser().parse(X12.replace("SV1*", "S-1*"))).getCode());
	}
}
