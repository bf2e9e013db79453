package CalnoFen;

/**
 * Builds a copy of a select item under another alias (or none).
 */
final class ColumnAliasBuilder
{
	private BaseNode column;
	private String alias;

	public ColumnAliasBuilder from(BaseNode column)
	{
		this.column = column;
		this.alias = column.getAlias();
		return this;
	}

	public ColumnAliasBuilder alias(String alias)
	{
		this.alias = alias;
		return this;
	}

	public BaseNode build()
	{
		BaseNode copy = (BaseNode) column.clone();
		copy.setAlias(alias);
		return copy;
	}
}
