package CalnoFen;

/**
 * Normalizes the OFFSET of a query: an OFFSET of a number that skips no row (zero or less) is dropped.
 */
final class OffsetRewriter
{
	public OffsetRewriter(CoreConnectionProperties options)
	{
	}

	public void normalize(QueryService query)
	{
		SelectStatement select = query.getSelect();
		Expression offset = select == null ? null : select.getOffset();
		if (offset instanceof Identifier && !((Identifier) offset).hasAlias() && ((Identifier) offset).getValue() instanceof Number
			&& ((Number) ((Identifier) offset).getValue()).longValue() <= 0)
			select.setOffset(null);
	}
}
