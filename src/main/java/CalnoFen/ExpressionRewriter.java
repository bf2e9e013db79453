/*
 * Pair combiner that rebuilds a parentless ElementSpec bound to the table reference given through
 * withContext.
 */
package CalnoFen;

final class ExpressionRewriter implements PairCombiner {
	private TableRef context;

	/**
	 * Returns this so the context can be set inline while the combiner is being passed along.
	 */
	public PairCombiner withContext(TableRef context) {
		this.context = context;
		return this;
	}

	@Override
	public boolean canCombine(Expression one, Expression two) {
		// Only the first expression is checked; the second is ignored here and in combine.
		return one instanceof ElementSpec
				&& ((ElementSpec) one).getParent() == null;
	}

	@Override
	public Expression combine(Expression one, Expression two) {
		// The cast is unchecked, so combine relies on canCombine having returned true for the same
		// pair.
		ElementSpec right = (ElementSpec) one;
		if (right.hasAlias()) {
			return new ElementSpecBuilder().from(right).withContext(context)
					.withAlias(right.getAlias()).build();
		} else {

			return new ElementSpecBuilder().from(right).withContext(context).build();
		}
	}
}
