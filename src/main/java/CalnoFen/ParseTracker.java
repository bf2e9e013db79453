package CalnoFen;

/**
 * Walks a statement and notes what the rewrite rules ask about it: a semi-join (x IN (SELECT ...)), an anti-join
 * (x NOT IN (SELECT ...)) and a SELECT DISTINCT, in the statement or in a query nested in it.
 */
class ParseTracker extends BaseRewriter { 
	private boolean headerSeen = false; 
	private boolean footerSeen = false; 
	private boolean finalSeen = false; 
	
	public void process(BaseStatement stmt) throws ProcessingException {  		 
			try { 
				handle(stmt);
			} catch (Exception e) { 
				throw ExceptionWrapper.wrap(e);
			} 
	} 

	@Override
	protected boolean handle(BaseStatement node) throws Exception {
		if (node instanceof SelectStatement)
			if (((SelectStatement) node).isDistinct()) 
				finalSeen = true; 
		
		super.handle(node);
		return false;
	} 
	
	@Override
	protected JoinRef transform(JoinRef node) throws Exception {  
		if (isSubqueryIn(node, CompareOp.IN))   
			headerSeen = true;
		if (isSubqueryIn(node, CompareOp.NOT_IN))
			footerSeen = true; 
		return super.transform(node); 
	} 
	
	private static boolean isSubqueryIn(JoinRef node, CompareOp op) {
		return node instanceof JoinPair && ((JoinPair) node).getOperator() == op && node.getRight() instanceof Subquery;
	}

	public boolean isHeaderSeen() {  
		return headerSeen;
	} 
	
	public boolean isFooterSeen() {  
		return footerSeen; 
	} 
	public boolean isFinalSeen() {  
		return finalSeen; 
	} 
}
