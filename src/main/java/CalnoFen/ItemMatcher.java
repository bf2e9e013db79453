package CalnoFen;

/**
 * Tests an item of a list for {@link ListFilter}: 0 when the item matches, -1 when it does not.
 */
interface ItemMatcher<T>
{
	int match(T item);
}
