package CalnoFen;

/**
 * Writes SQL for MySQL: names that need quoting are put in backticks.
 */
class MySqlVisitor extends QbXmlVisitor
{
	public MySqlVisitor()
	{
	}

	@Override
	public String quoteIdentifier(String name)
	{
		if (name == null)
			return null;
		if (isPlainName(name))
			return name;
		return escape(name, "`", "`");
	}
}
