package CalnoFen;

import java.util.List;

/**
 * Translates the JSON form of an interchange (as SchemaCheckParser writes it:
 * {"Interchange":[{"TAG":{"TAG01":"..","TAG02":{"TAG0201":".."}}}]}, any key
 * prefix, "comment" members ignored) back into segments; getOutputText() is the
 * EDI text, written with the delimiters given with setDelimiterSettings.
 */
class JsonParser extends EdiTextParser
{
	@Override
	public List<EdiSegment> parse(String text)
	{
		beginTranslation();
		JsonNavigator json = new JsonNavigator();
		try
		{
			json.setConfig("StringProcessingOptions=1");
			json.setInput(text);
			json.parse();
			json.select("$.Interchange");
			int count = json.getChildCount();
			for (int s = 0; s < count; s++)
			{
				String item = "$.Interchange.[" + s + "]";
				json.select(item);
				int members = json.getChildCount();
				for (int m = 0; m < members; m++)
				{
					json.select(item + ".[" + m + "]");
					if (json.getSelectionType() == 0)
					{
						getSegments().add(segment(json, item + ".[" + m + "]"));
					}
					json.select(item);
				}
			}
		}
		catch (ProcessingException ex)
		{
			throw new EdiParseException(1010, "Invalid JSON interchange: " + ex.getMessage());
		}
		return getSegments();
	}

	@Override
	public String getOutputText()
	{
		return write();
	}

	private EdiSegment segment(JsonNavigator json, String path) throws ProcessingException
	{
		EdiSegment segment = new EdiSegment(json.getSelectionKey());
		checkSegment(segment);
		boolean header = segment.getTag().equals("ISA");
		int count = json.getChildCount();
		for (int e = 0; e < count; e++)
		{
			json.select(path + ".[" + e + "]");
			int position = position(json.getSelectionKey(), segment.getElements().size() + 1);
			while (segment.getElements().size() < position - 1)
			{
				segment.getElements().add("");
			}
			StringBuilder value = new StringBuilder();
			if (json.getSelectionType() == 0)
			{
				String element = path + ".[" + e + "]";
				int components = json.getChildCount();
				int written = 0;
				for (int k = 0; k < components; k++)
				{
					json.select(element + ".[" + k + "]");
					for (int p = position(json.getSelectionKey(), written + 1); written < p; written++)
					{
						if (written > 0)
						{
							value.append(delimiters.getSubElementDelimiter());
						}
					}
					delimiters.escapeInto(json.getSelectionValue(), value);
				}
			}
			else if (header)
			{
				value.append(json.getSelectionValue());
			}
			else
			{
				delimiters.escapeInto(json.getSelectionValue(), value);
			}
			segment.getElements().add(value.toString());
			json.select(path);
		}
		return segment;
	}

	// Position from the last two digits of a key such as "e_SV102".
	private static int position(String key, int next)
	{
		if (key.length() >= 2 && Character.isDigit(key.charAt(key.length() - 1)) && Character.isDigit(key.charAt(key.length() - 2)))
		{
			return Integer.parseInt(key.substring(key.length() - 2));
		}
		return next;
	}
}
