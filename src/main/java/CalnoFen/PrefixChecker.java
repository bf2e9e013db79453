package CalnoFen;

/**
 * Tells whether a select item is a system variable (an identifier such as @@VERSION), which names its column
 * after the variable.
 */
final class PrefixChecker
{
	public boolean appliesTo(BaseNode column)
	{
		Expression source = column.getSource();
		return source instanceof Identifier && ((Identifier) source).getAlias() != null && ((Identifier) source).getAlias().startsWith("@@");
	}
}
