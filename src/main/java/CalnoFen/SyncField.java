package CalnoFen;

/** A value of an updategram operation ({@link SyncOperation}): the parameter it binds, with its type and text. */
class SyncField
{
	/** The parameter marker the value binds to (@p1, @p2, ...). */
	public String name;
	/** The type of the value as the scripts name types ({@link TypeMapper#toSqlType}); attribute values are text. */
	public String typeName;
	/** The value; null for the sync block's null value (updg:nullvalue). */
	public String value;

	SyncField(String name, String typeName, String value)
	{
		this.name = name;
		this.typeName = typeName;
		this.value = value;
	}
}
