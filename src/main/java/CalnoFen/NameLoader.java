package CalnoFen;

import java.util.List;

/**
 * Reads the privilege names of a GRANT or REVOKE up to ON: a comma-separated list whose names may be of several
 * words (ALL PRIVILEGES, GRANT OPTION, CREATE TEMPORARY TABLES), each kept as one name.
 */
final class NameLoader
{
	private final TokenReader reader;
	private final List<String> names;

	NameLoader(TokenReader reader, List<String> names)
	{
		this.reader = reader;
		this.names = names;
	}

	void load() throws Exception
	{
		do
		{
			StringBuilder name = new StringBuilder();
			for (Token t = reader.peek(); !t.isEnd() && !t.is("ON") && !t.is(","); t = reader.peek())
			{
				if (name.length() > 0)
					name.append(' ');
				name.append(reader.next().text);
			}
			if (name.length() == 0)
				throw reader.error(StringUtils.format("Expected privilege name. Found: {0}", reader.tokenText()));
			names.add(name.toString());
		}
		while (reader.peek().is(",") && reader.next() != null);
	}
}
