package CalnoFen;

/**
 * The types of the parameter markers of a statement (CoreConnection.describeParameters): those of the procedure's
 * parameters for EXEC/CALL, VARCHAR where nothing tells the type.
 */
class ParameterMetadata
{
	private final int[] types;

	public ParameterMetadata(int[] types)
	{
		this.types = types;
	}

	/** The java.sql.Types type of a parameter (0-based). */
	public int getParameterType(int index)
	{
		return index < types.length ? types[index] : java.sql.Types.VARCHAR;
	}
}
