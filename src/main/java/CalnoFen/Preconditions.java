package CalnoFen;

/** Checks of internal invariants of the local engine. */
public final class Preconditions
{
	private Preconditions()
	{
	}

	public static void check(boolean condition)
	{
		check(condition, "Internal error: invariant violated");
	}

	public static void check(boolean condition, String message)
	{
		if (!condition)
			throw new IllegalStateException(message);
	}
}
