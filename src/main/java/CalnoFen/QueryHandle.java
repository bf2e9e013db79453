package CalnoFen;

public class QueryHandle implements Copyable{
	private final SqlStatement source;
	private final QueryContext context;
	private final boolean cached;
	private final boolean readOnly;
	
	public QueryHandle(SqlStatement source, QueryContext context,
			boolean cached, boolean readOnly) {
		this.source = source;
		this.context = context;
		this.cached = cached;
		this.readOnly = readOnly;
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
	
	public QueryContext getContext() {
		return context;
	}
	
	public SqlStatement getSource() {
		return source;
	}
	
	public boolean isCached() {
		return cached;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public Object clone() {
		return new QueryHandle(source, context, cached, readOnly);
	}
}
