/*
 * Flattens the table sources of a select statement: wrapped table references are unwrapped, and
 * their joins are rebuilt through JoinBuilder into a left-deep chain. rewrite first runs a
 * TrackingVisitor, then replaces sources in place and stores the list back only if something
 * changed. normalize recurses through the wrapped layers.
 */
package CalnoFen;

import java.util.List;

/*
A NormalizingVisitor rewrites a query to its join-normal form if possible.
*/
class NormalizingVisitor extends BaseVisitor {
	public NormalizingVisitor(BaseVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	public void rewrite(BaseStatement query, SchemaContext schemaCtx, TraversalContext tCtx) throws Exception {
		// Non-select statements are left alone. A JoinRef reaches the next branch only if it also
		// passes this check; then its two sides are rewritten separately.
		if (!(query instanceof SelectStatement)) return;
		if (query instanceof JoinRef) {
			JoinRef j = (JoinRef)query;
			rewrite(j.getLeft(), schemaCtx, tCtx);
			rewrite(j.getRight(), schemaCtx, tCtx);
			return;
		}
		SelectStatement sQbInXml = (SelectStatement)query;
		new TrackingVisitor(this, rewriteType, schemaCtx, tCtx).visit(sQbInXml);

		ColumnList sources = sQbInXml.getSources();
		boolean modified = false;
		for (int i = 0; i < sources.size(); i++) {
			TableRef k = (TableRef)sources.get(i);
			if (k.isWrapped()) {
				k = NormalizingVisitor.normalize(k);
				sources.set(i, k);
				modified = true;
			}
			// A table-rooted source whose joins cannot be eliminated stops the whole rewrite with
			// an error that quotes the statement.
			if (QueryTreeUtil.isRootedAtTable(k)) {
				if (!QueryTreeUtil.isJoinEliminable(k))
					throw ExceptionWrapper.wrap(new ErrorInfo.Builder().code(0)
							.category(ErrorCategory.SQL).message("Normalization is not supported for the SQL statement '{0}'.", new Object[]{sQbInXml.toString()})
						    .property("exception.code", "Normalization No Support Exception").build());

				sources.set(i, NormalizingVisitor.normalize(k));
				modified = true;
			}
		}
		if (modified) sQbInXml.setSources(sources);
	}

	private static TableRef normalize(TableRef k) throws Exception {
		TableRef source = k;
		if (k.isWrapped()) {
			TableRef inner = k.getInner();
			source = NormalizingVisitor.normalize(inner);
			// The wrapper's alias replaces the inner one; the rest of the normalized inner
			// reference is kept.
			if (k.hasAlias()) {
				source = (TableRef)TableRef.builder(source.getCatalog(), source.getSchema(), source.getTable())
						.alias(k.getAlias()).join(source.getJoin()).inner(source.getInner()).filter(source.getFilter()).sort(source.getSort())
						.group(source.getGroup()).fields(source.getFields()).build();
			}
		}
		else {
			// A plain reference is copied without its join and inner parts; its joins are added
			// back below.
			source = (TableRef)TableRef.builder(k.getCatalog(), k.getSchema(), k.getTable())
						.alias(k.getAlias()).join(null).inner(null).filter(k.getFilter()).sort(k.getSort())
						.group(k.getGroup()).fields(k.getFields()).build();
		}

		// Eliminable joins are gathered into one list. Each right side is unwrapped to its
		// innermost table and combined in order, so A join B join C becomes (A join B) join C.
		if (QueryTreeUtil.isJoinEliminable(k)) {
			ColumnList<UnionItem> chain = new ColumnList();
			if (k.hasJoins()) {
				chain.add(k.getJoin());
				ExpressionParser.collectJoins(chain, k.getJoin().getRight());
			}

			for (int m = 0; m < chain.size(); m++) {
				UnionItem nextJoin = (UnionItem)chain.get(m);
				TableRef rx = nextJoin.getRight();
				while (rx.isWrapped()) {
					rx = rx.getInner();
				}
				TableRef iTable
					= (TableRef)TableRef.builder(rx.getCatalog(), rx.getSchema(), rx.getTable())
						.alias(rx.getAlias()).join(null).inner(null).filter(rx.getFilter()).sort(rx.getSort())
						.group(rx.getGroup()).fields(rx.getFields()).build();
				source = (TableRef)JoinBuilder.combine(source, iTable,
							nextJoin.getType(), nextJoin.getLeftKeys(), nextJoin.getRightKeys(), nextJoin.getCondition());
			}
		}
		else {
			// Otherwise only the reference's own join is kept, and its right side is normalized
			// first when it is wrapped.
			UnionItem join = k.getJoin();
			TableRef jTable = join.getRight();
			if (jTable != null && jTable.isWrapped()) jTable = NormalizingVisitor.normalize(jTable);
			source = (TableRef)JoinBuilder.combine(source, jTable, join.getType(), join.getLeftKeys(), join.getRightKeys(), join.getCondition());
		}
		return source;
	}
}
