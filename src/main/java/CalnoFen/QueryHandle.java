package CalnoFen;

/**
 * An item of an ORDER BY list: the expression to sort on, its collation (null for the default), the direction and
 * where NULLs go.
 */
public class QueryHandle implements Copyable{
	private final Expression source;
	private final String collation;
	private final boolean descending;
	private final boolean nullsFirst;
	
	public QueryHandle(Expression source, String collation,
			boolean descending, boolean nullsFirst) {
		this.source = source;
		this.collation = collation;
		this.descending = descending;
		this.nullsFirst = nullsFirst;
	}
	
	public String getQueryText() {
		if (source instanceof BaseNode) {
			return ((BaseNode)source).getText();
		}
		else if (source instanceof Identifier) {
			return ((Identifier)source).getResult().toSql("");
		}
		else {
			return null;
		}
	}
	
	public String getCollation() {
		return collation;
	}
	
	public Expression getSource() {
		return source;
	}
	
	public boolean isDescending() {
		return descending;
	}

	public boolean isNullsFirst() {
		return nullsFirst;
	}

	public Object clone() {
		return new QueryHandle(source == null ? null : (Expression)source.clone(), collation, descending, nullsFirst);
	}
}
