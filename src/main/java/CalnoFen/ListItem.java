package CalnoFen;

/** An item of an ItemListBase, made from its text. */
class ListItem
{
	final String text;

	ListItem(String text)
	{
		this.text = text;
	}
}
