package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XmlPathBuilderTest
{
	@Test
	void buildsJsonFromPathsWithArraysTypesAndEmbeddedJson() throws Exception
	{
		XmlPathBuilder builder = new XmlPathBuilder();
		builder.setPretty(false);
		builder.addPath("/Invoice/Customer/Name", "Fish \"&\" Chips");
		builder.addTypedPath("/Invoice/Lines[1]/Amount", "1,250.50", PathNode.VALUE_NUMBER);
		builder.addTypedPath("/Invoice/Paid", "true", PathNode.VALUE_BOOLEAN);
		builder.jsonStrings = true;
		builder.addPath("/Invoice/Meta", "{\"a/b\":[1,null,\"x\\ny\"]}");
		assertEquals("{\"Customer\":{\"Name\":\"Fish \\\"&\\\" Chips\"},\"Lines\":[null,{\"Amount\":1250.50}],\"Paid\":true,"
			+ "\"Meta\":{\"a/b\":[1,null,\"x\\ny\"]}}", builder.toString());
	}

	@Test
	void rowWrappedPathsBecomeAnArrayAndReplaceExisting() throws Exception
	{
		XmlPathBuilder builder = new XmlPathBuilder();
		builder.setPretty(false);
		builder.setRowWrapped(true);
		builder.addPath("/Items/Row[0]/id", "1");
		builder.addPath("/Items/Row[1]/id", "2");
		builder.replaceExisting = true;
		builder.addPath("/Items/Row[1]/id", "3");
		assertEquals("[{\"id\":\"1\"},{\"id\":\"3\"}]", builder.toString());
		builder.clearAll();
		assertEquals("", builder.toString());
	}
}
