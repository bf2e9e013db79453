package CalnoFen;

/**
 * Makes a column reference from another one, with another table qualifier and alias.
 */
class ElementSpecBuilder
{
	private String name;
	private Expression value;
	private String alias;
	private TableRef table;

	/** Starts from the name, value, alias and table of a column reference. */
	public ElementSpecBuilder from(ElementSpec spec)
	{
		this.name = spec.getName();
		this.value = spec.getValue();
		this.alias = spec.getAlias();
		this.table = spec.getParent();
		return this;
	}

	/** Starts from a select item: a column reference as it is, any other item by its name and alias. */
	public ElementSpecBuilder from(BaseNode column)
	{
		if (column instanceof ElementSpec)
			return from((ElementSpec) column);
		this.name = column.getName();
		this.alias = column.getAlias();
		return this;
	}

	/** The table that qualifies the column. */
	public ElementSpecBuilder withContext(TableRef table)
	{
		this.table = table;
		return this;
	}

	public ElementSpecBuilder withAlias(String alias)
	{
		this.alias = alias;
		return this;
	}

	public ElementSpec build()
	{
		ElementSpec spec = new ElementSpec(table, name, value);
		if (alias != null)
			spec.setAlias(alias);
		return spec;
	}
}
