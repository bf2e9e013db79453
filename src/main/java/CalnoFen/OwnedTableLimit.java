/*
 * Parses a table reference token of the form @name or @@name, optionally schema-qualified,
 * followed by an optional LIMIT clause that sets offset and limit. The constructor reads
 * everything, and any parse failure or missing table name becomes a syntax error with code 393217;
 * accept does nothing. clone builds an empty instance through the private constructor and fills it
 * via copyFrom.
 */
package CalnoFen;

final class OwnedTableLimit extends BaseStatement
{
	private String schemaName;
	private String tableName;
	private int offset;
	private int limit;

	public OwnedTableLimit(TokenReader reader, QbXmlVisitor visitor)
		throws Exception
	{

		super(visitor);

		// Default values when no limits are specified
		this.offset = 0;
		this.limit = 0;

		// A token without a leading @ or @@ leaves tableName null, which fails the check after
		// parseLimit.
		String tableString = reader.next().text;

		if (tableString.startsWith("@@") && tableString.length() > 2)
		{
			String[] parts = StringUtils.split(tableString.substring(2), ".");
			if (parts.length == 2)
			{
				// The schema is upper-cased and the table keeps its case: @@dbo.Orders gives DBO
				// and Orders.
				this.schemaName = parts[0].toUpperCase();
				this.tableName = parts[1];
			}
			else
			{
				// Any part count other than two uses only the first part as the table name.
				this.tableName = parts[0];
			}
		}
		else if (tableString.startsWith("@") && tableString.length() > 1)
		{
			tableString = tableString.substring(1);
			String[] parts = StringUtils.split(tableString, ".");
			if (parts.length == 2)
			{
				this.schemaName = parts[0].toUpperCase();
				this.tableName = parts[1];
			}
			else if (parts.length > 0)
			{
				this.tableName = parts[0];
			}
			else
			{
				this.tableName = tableString;
			}
		}

		try
		{
			parseLimit(reader);
		}
		catch (Exception ex)
		{
			throw ExceptionWrapper.wrap(ex, new ErrorInfo.Builder().message("Syntax error.").code(393217).build());
		}

		if (this.tableName == null)
			throw ExceptionWrapper.wrap(new ErrorInfo.Builder().message("Syntax error.").code(393217).build());
	}

	private OwnedTableLimit()
	{
		super(null);
	}

	/**
	* @return the schemaName
	*/
	public String getSchemaName()
	{
		return schemaName;
	}

	/**
	* @return the tableName
	*/
	public String getTableName()
	{
		return tableName;
	}

	@Override
	public Object clone()
	{
		BaseStatement cloned = new OwnedTableLimit();
		cloned.copyFrom(this);

		return cloned;
	}

	@Override
	protected void copyFrom(BaseStatement other)
	{
		super.copyFrom(other);

		OwnedTableLimit cloned = (OwnedTableLimit) other;

		this.schemaName = cloned.schemaName;
		this.tableName = cloned.tableName;
		this.offset = cloned.offset;
		this.limit = cloned.limit;
	}

	private void parseLimit(TokenReader reader)
		throws Exception
	{
		// Without LIMIT both values stay 0. LIMIT 10, 20 gives offset 10 and limit 20; LIMIT 20
		// OFFSET 10 gives the same; LIMIT 5 gives offset 0 and limit 5.
		if (reader.advance().matches("LIMIT"))
		{
			int value1 = Integer.parseInt(reader.next().text);

			Token nextToken = reader.next();

			if (nextToken.matches(","))
			{
				int value2 = Integer.parseInt(reader.next().text);

				this.offset = value1;
				this.limit = value2;
			}
			else if (nextToken.matches("OFFSET"))
			{
				int value2 = Integer.parseInt(reader.next().text);

				this.offset = value2;
				this.limit = value1;
			}
			else
			{
				this.offset = 0;
				this.limit = value1;
			}
		}
	}

	/**
	* Does nothing; all information of this class is read in the constructor.
	*/
	@Override
	public void accept(SqlVisitor visitor)
		throws Exception
	{
	}
}
