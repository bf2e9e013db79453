package CalnoFen;

/**
 * An entry of an {@link AliasList}: a name and its alias, both normalized ({@link StringUtils#normalize}).
 */
interface AliasEntry
{
	String getName();

	String getAlias();
}
