package CalnoFen;

/**
 * Reads the optional object type after ON of a GRANT or REVOKE: TABLE, FUNCTION or PROCEDURE; a table when absent.
 */
final class RoutineLoader
{
	private final TokenReader reader;
	private RoutineKind result;

	RoutineLoader(TokenReader reader)
	{
		this.reader = reader;
	}

	void load()
	{
		result = RoutineKind.TABLE;
		for (RoutineKind kind : RoutineKind.values())
		{
			if (reader.peek().is(kind.name()))
			{
				reader.next();
				result = kind;
			}
		}
	}

	RoutineKind getResult()
	{
		return result;
	}
}
