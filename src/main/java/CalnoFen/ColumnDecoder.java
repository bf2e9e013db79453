package CalnoFen;

/**
 * Resolves the columns of a select on a table to the attributes of the same names, shown under the table label
 * of the mapping the rows are read for.
 */
public class ColumnDecoder extends BaseResolver
{
	private final String tableName;
	private final String mappingName;

	public ColumnDecoder(String tableName, String mappingName)
	{
		this.tableName = tableName;
		this.mappingName = mappingName;
	}

	@Override
	public ResultColumn resolveColumn(TableRef site, BaseNode spec) throws Exception
	{
		if (!(spec instanceof ElementSpec) || spec instanceof Wildcard || spec.getName() == null)
			return null;
		String label = spec.getLabel() != null ? spec.getLabel() : spec.getName();
		ResultColumn base = ResultColumnInfo.of(this.tableName, spec.getName(), java.sql.Types.VARCHAR, 2000);
		return ResultColumnInfo.create(null, this.tableName, this.mappingName, spec.getName(), label, base);
	}
}
