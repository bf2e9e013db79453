package CalnoFen;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * The schema files given to the EDI parsers (AddSchemaFilename). A schema file
 * is JSON: {"transaction":"810","standard":"X12","description":"...","segments":[
 * {"id":"ST","min":1,"max":1}, {"loop":"N1","min":0,"max":200,"segments":[...]} ]};
 * a max of 0 marks a segment or loop as not used.
 */
class SchemaFileList
{
	private final Vector schemas = new Vector();

	public void addFile(String path)
	{
		File file = new File(path);
		String key = file.getAbsolutePath() + "|" + file.lastModified();
		SchemaNode schema = SchemaCache.get(key);
		if (schema == null)
		{
			schema = read(file);
			SchemaCache.put(key, schema);
		}
		schemas.add(schema);
	}

	public Vector getSchemas()
	{
		return schemas;
	}

	// The schema of the transaction set for the standard of the parser (X12 or EDIFACT), null when none is loaded.
	public SchemaNode findSchema(EdiTextParser parser, String transactionId)
	{
		String standard = (parser instanceof EdifactParser) ? "EDIFACT" : (parser instanceof X12Parser) ? "X12" : "";
		for (int i = schemas.size() - 1; i >= 0; i--)
		{
			SchemaNode schema = (SchemaNode) schemas.get(i);
			if (schema.getName().equals(transactionId)
				&& (standard.length() == 0 || schema.getStandard().length() == 0 || schema.getStandard().equals(standard)))
			{
				return schema;
			}
		}
		return null;
	}

	private static SchemaNode read(File file)
	{
		JsonNavigator json = new JsonNavigator();
		try
		{
			json.setConfig("StringProcessingOptions=1");
			json.setInput(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			json.parse();
			SchemaNode schema = new SchemaNode(member(json, "$", "transaction"), member(json, "$", "standard"),
				member(json, "$", "description"));
			readSegments(json, "$.segments", schema);
			return schema;
		}
		catch (IOException ex)
		{
			throw new EdiParseException(1101, "Cannot read schema file \"" + file + "\": " + ex.getMessage());
		}
		catch (ProcessingException | NumberFormatException ex)
		{
			throw new EdiParseException(1102, "Invalid schema file \"" + file + "\": " + ex.getMessage());
		}
	}

	private static void readSegments(JsonNavigator json, String path, SchemaElement parent) throws ProcessingException
	{
		json.select(path);
		int count = json.getChildCount();
		for (int i = 0; i < count; i++)
		{
			String item = path + ".[" + i + "]";
			String loop = member(json, item, "loop");
			String id = (loop.length() > 0) ? loop : member(json, item, "id");
			int min = Integer.parseInt(member(json, item, "min"));
			int max = Integer.parseInt(member(json, item, "max"));
			SchemaElement node = new SchemaElement(id, id, member(json, item, "description"), min == 0, Math.max(max, 1), "", 0, 0);
			node.setOccurs(min, max, max == 0);
			parent.addChild(node);
			if (loop.length() > 0)
			{
				readSegments(json, item + ".segments", node);
			}
		}
	}

	// A member's value ("" when absent).
	private static String member(JsonNavigator json, String path, String name) throws ProcessingException
	{
		json.select(path);
		for (int i = 0; i < json.getChildCount(); i++)
		{
			json.select(path + ".[" + i + "]");
			if (json.getSelectionKey().equals(name))
			{
				return json.getSelectionValue();
			}
			json.select(path);
		}
		return "";
	}
}
