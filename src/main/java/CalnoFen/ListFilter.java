package CalnoFen;

import java.util.List;

/**
 * Copies the items of a list that a matcher takes into another list.
 */
final class ListFilter
{
	private ListFilter()
	{
	}

	/** Adds to {@code target} the items of {@code source} for which the matcher answers 0, in their order. */
	public static <T> void filter(List<? extends T> source, List<? super T> target, ItemMatcher<? super T> matcher)
	{
		if (source == null)
			return;
		for (T item : source)
		{
			if (matcher.match(item) == 0)
				target.add(item);
		}
	}
}
