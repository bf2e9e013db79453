package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EdiSchemaValidationTest
{
	private final List<String> warnings = new ArrayList<String>();
	private final PropertyContainer sink = (code, message, segment, tag, tech, segErr, elemErr, pos, rep, comp) ->
		warnings.add(tag + segment + " " + elemErr + " @" + pos + "/" + rep + "/" + comp);

	private static SchemaGroup procedure()
	{
		SchemaGroup c003 = new SchemaGroup("SV101", "C003", "Composite Medical Procedure Identifier", false, 1);
		c003.addChild(new SchemaElement("SV10101", "235", "Product/Service ID Qualifier", false, 1, "ID", 2, 2));
		c003.addChild(new SchemaElement("SV10102", "234", "Product/Service ID", false, 1, "AN", 1, 48));
		c003.addChild(new SchemaElement("SV10103", "1339", "Procedure Modifier", true, 1, "AN", 2, 2));
		return c003;
	}

	@Test
	void compositeIsCheckedAgainstItsComponentsAndWrittenBack()
	{
		ElementCursor cursor = new ElementCursor();
		cursor.reset(procedure());
		cursor.setChildValue(0, "HC");
		cursor.setChildValue(1, "99213");
		SourceRef ref = new SourceRef(4, "SV1");
		cursor.writeTo(ref, 1, sink);
		assertEquals(List.of(), warnings);

		DelimiterSettings delimiters = new DelimiterSettings();
		delimiters.setSubElementDelimiter(':');
		StringBuilder edi = new StringBuilder();
		cursor.appendTo(delimiters, false, edi);
		assertEquals("HC:99213", edi.toString());

		// a composite nested in a composite: its components too are parted by the component (sub-element) delimiter
		SchemaGroup outer = new SchemaGroup("C1", "C1", "Outer", false, 1);
		outer.addChild(procedure());
		cursor.reset(outer);
		cursor.setChildValue(0, 0, "HC");
		cursor.setChildValue(0, 1, "99213");
		delimiters.setRepetitionDelimiter('^');
		edi.setLength(0);
		cursor.appendTo(delimiters, false, edi);
		assertEquals("HC:99213", edi.toString());

		cursor.reset(procedure());
		cursor.setChildValue(0, "HCX");
		cursor.writeTo(ref, 1, sink);
		assertEquals(List.of("SV14 5 @1/1/0", "SV14 1 @1/0/0"), warnings);
	}

	@Test
	void simpleElementRulesAndRepetitionLimit()
	{
		SchemaElement date = new SchemaElement("DTM02", "373", "Date", false, 1, "DT", 8, 8);
		SourceRef ref = new SourceRef(7, "DTM");
		SourceRef.reportElement(ref, sink, date, "20231301", 2, 0);
		SourceRef.reportElement(ref, sink, date, "", 2, 0);
		SourceRef.reportElement(ref, sink, new SchemaElement("QTY01", "380", "Quantity", false, 1, "R", 1, 15), "1,5", 3, 0);

		ElementCursor cursor = new ElementCursor();
		cursor.reset(date, "20230101");
		cursor.pushRepetition();
		cursor.setCurrentValue("20230102");
		cursor.writeTo(ref, 2, sink);
		assertEquals(List.of("DTM7 8 @2/1/0", "DTM7 1 @2/1/0", "DTM7 6 @3/1/0", "DTM7 12 @2/1/0"), warnings);
	}

	@Test
	void cloneCopiesEveryRepetitionAndItsOwnComponents()
	{
		ElementCursor cursor = new ElementCursor();
		cursor.reset(new SchemaElement("DTM02", "373", "Date", false, 2, "DT", 8, 8), "20230101");
		cursor.pushRepetition();
		cursor.setCurrentValue("20230102");
		ElementCursor copy = (ElementCursor) cursor.clone();
		assertEquals(2, copy.getRepeatCount());
		copy.setCurrentRepeat(0);
		assertEquals("20230101", copy.currentValue());

		cursor.reset(procedure());
		cursor.setChildValue(0, "HC");
		copy = (ElementCursor) cursor.clone();
		copy.setChildValue(0, "AD");
		assertEquals("HC", cursor.getChildValue(0));

		SchemaGroup outer = new SchemaGroup("C1", "C1", "Outer", false, 1);
		outer.addChild(procedure());
		cursor.reset(outer);
		cursor.setChildValue(0, 0, "HC");
		copy = (ElementCursor) cursor.clone();
		copy.setChildValue(0, 0, "AD");
		assertEquals("HC", cursor.getChild(0).getChildValue(0));
	}
}
