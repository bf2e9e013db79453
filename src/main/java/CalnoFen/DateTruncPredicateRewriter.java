/*
 * Rewrites query predicates so that an indexed DATE column is compared against a whole-day bound.
 * The JoinRef transform turns column <= v into column < next midnight and column > v into column
 * >= next midnight. The BaseNode transform sends scalar subqueries through handleQuery, and other
 * nodes and all predicates continue through the base rewriter.
 */
package CalnoFen;

import java.sql.Types;
import java.util.Hashtable;

/** Shifts comparisons of indexed DATE columns against date values to whole-day bounds. */
public final class DateTruncPredicateRewriter extends BaseRewriter {
	private SchemaProvider schema;
	/**
	 * Indexes keyed by lower-cased table name, loaded from the schema on first use and kept for
	 * the lifetime of this rewriter.
	 */
	private Hashtable<String, IndexInfo> indexesByColumn;

	/**
	 * Creates this rewriter.
	 */
	public DateTruncPredicateRewriter(SchemaProvider schema) {
		this.schema = schema;
		indexesByColumn = null;
	}

	@Override
	protected BaseNode transform(BaseNode node) throws Exception {
		if (node instanceof ScalarSubquery) {
			SelectStatement fnc = ((Subquery)node.getSource()).getInner();
			// A subquery is rebuilt only when handleQuery reports a change; otherwise the node is
			// returned as is, without the base transform.
			if (handleQuery(fnc)) {
				return new ScalarSubquery(node.getName(), node.getAlias(), 
					new Subquery(fnc));
			}
			return node;
		}
		return super.transform(node);
	}

	@Override
	protected JoinRef transform(JoinRef predicate) throws Exception {
		if (predicate instanceof JoinPair) {
			JoinPair pair = (JoinPair) predicate;
			Expression left = pair.getLeft();
			Expression right = pair.getRight();
		
			if ((left instanceof ElementSpec) && (right instanceof Identifier)) {
				BaseNode elem = (BaseNode) left;
				// Is the element on the left an indexed DATE column?
				if (indexesByColumn == null) {
					// catalog comes from the base class and must be set before the first predicate
					// is visited.
					indexesByColumn = schema.getIndexes(catalog);
				}
				String tbl = elem.getQualifier() == null ? null : elem.getQualifier();
				TableRef tblRef = catalog.resolveTable(tbl);
				IndexInfo index = indexesByColumn.get(
					tblRef.getName().toLowerCase());
				if ((index != null) 
						&& index.findColumn(elem.getColumnName(), elem.getName()) != - 1) {
					if (index.getColumn(elem.getColumnName()).getDataType()
							== Types.DATE) {
						// Extract the value on the right.
						Identifier btns = (Identifier) right;
						CompareOp op = pair.getOperator();
					 	// Only <= and > are shifted: for a value on day D, col <= v becomes col <
					 	// midnight of D+1 and col > v becomes col >= midnight of D+1, so the time
					 	// of day in v no longer affects the result.
					 	if ((op == CompareOp.SMALLER_EQUAL)
								|| (op == CompareOp.BIGGER)) {
							// .. and rewrite/shift if required.
							Identifier newRight = null;
							int btnsTyp = btns.getResult().getSqlType();
							if (btnsTyp == Types.VARCHAR) {
								// A string value is parsed, moved one day and written back as a
								// string literal of that date.
								DateTimeValue dateTime = DateTimeValue.parse(btns.getStringValue(), false);
								dateTime.addDays(1);
								DateTimeValue tValD = new DateTimeValue(
									dateTime.getYear(), 
									dateTime.getMonth(), 
									dateTime.getDay());
								newRight = new Identifier(TokenType.STRING, tValD.toString());
							} else if ((btnsTyp == Types.DATE)
									|| (btnsTyp == Types.TIMESTAMP)) {
								// Date and timestamp values keep their SQL type and alias in the
								// new identifier.
								DateTimeValue dateTime = (DateTimeValue) btns.getValue();
								dateTime.addDays(1);
								DateTimeValue tValD = new DateTimeValue(
										dateTime.getYear(), 
										dateTime.getMonth(), 
										dateTime.getDay());
								newRight = new Identifier(btns.getAlias(), 
									new DataType(
										btns.getResult().getSqlType(), 
										tValD, 
										DataType.DEFAULT_OPTIONS));
							}

							// If the shift occurred then rewrite.
							if (newRight != null) {
								if (op == CompareOp.BIGGER) {
									predicate = new JoinPair(
										left, 
										CompareOp.BIGGER_EQUAL, 
										newRight);
								} else if (op == CompareOp.SMALLER_EQUAL) {
									predicate = new JoinPair(
										left, 
										CompareOp.SMALLER, 
										newRight);
								}
							}
						}
					}
				}
			}
		}

		// Rewritten or not, the predicate goes on to the base transform; value types other than
		// VARCHAR, DATE and TIMESTAMP leave it unchanged.
		return super.transform(predicate);
	}

}
