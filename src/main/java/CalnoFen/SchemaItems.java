/*
 * Pairs a schema with an array of items, where getItems returns the stored array itself.
 */
package CalnoFen;

/**
 * A schema together with its items.
 */
public final class SchemaItems implements Copyable
{
	private DatePart schema;
	private DataType[] items;

	public SchemaItems(DatePart schema, DataType[] items)
	{
		this.schema = schema;
		this.items = items;
	}

	//get methods

	public DatePart getSchema()
	{
		return schema;
	}

	public DataType[] getItems()
	{
		return items;
	}

	@Override
	public Object clone()
	{
		// Each item is cloned individually, but the copy shares the same schema reference.
		DataType[] cloneItems = new DataType[items.length];
		for (int i = 0; i < cloneItems.length; i++)
			cloneItems[i] = (DataType)items[i].clone();
		return new SchemaItems(schema, cloneItems);
	}

}
