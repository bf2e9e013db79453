package CalnoFen;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The keys of a join: for each key column of the buffered rows, the groups of conditions (key = other side)
 * the join puts on it; and the context the key values are compared and written in.
 */
public class KeyMap extends LinkedHashMap<IndexKey, List<List<KeyPart>>>
{
	private final EvalContext context;

	public KeyMap(EvalContext context)
	{
		this.context = context;
	}

	public EvalContext getContext()
	{
		return context;
	}
}
