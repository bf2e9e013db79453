/*
 * Walks a statement and records whether it contains a final select, a header join reference or a
 * footer join reference. The flags are set during the walk and never cleared, so an instance
 * reused across statements keeps earlier findings.
 */
package CalnoFen;

class ParseTracker extends BaseRewriter { 
	private boolean headerSeen = false; 
	private boolean footerSeen = false; 
	private boolean finalSeen = false; 
	
	public void process(BaseStatement stmt) throws ProcessingException {  		 
			try { 
				// Every exception from the walk is rethrown through ExceptionWrapper.wrap.
				visit(stmt);
			} catch (Exception e) { 
				throw ExceptionWrapper.wrap(e);
			} 
	} 

	@Override
	protected boolean visit(BaseStatement node) throws Exception {
		if (node instanceof SelectStatement)
			if (((SelectStatement) node).isFinal()) 
				finalSeen = true; 
		
		// The base class still visits the node after the flag check, and false is returned
		// whatever that visit yields.
		super.visit(node);
		return false;
	} 
	
	@Override
	protected JoinRef transform(JoinRef node) throws Exception {  
		if (node instanceof HeaderJoinRef)   
			headerSeen = true;
		if (node instanceof FooterJoinRef)
			footerSeen = true; 
		return super.transform(node); 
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
