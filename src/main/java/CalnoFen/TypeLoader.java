package CalnoFen;

/**
 * Reads the privilege level of a GRANT or REVOKE: * (the tables of the current database), *.* (of every database),
 * db.* or a table name (db.name or name). The database is the schema of the result, a wildcard the name "*".
 */
final class TypeLoader
{
	private final TokenReader reader;
	private TableRef result;

	TypeLoader(TokenReader reader)
	{
		this.reader = reader;
	}

	void load() throws Exception
	{
		if (reader.peek().is("*"))
		{
			reader.next();
			String database = null;
			if (reader.peek().is("."))
			{
				reader.next();
				reader.expect("*");
				database = "*";
			}
			result = TableRef.builder(null, database, "*").build();
		}
		else
			result = ExpressionParser.parseTableName(reader, null);
	}

	TableRef getResult()
	{
		return result;
	}
}
