/*
 * Parses and holds a MERGE statement of the form INTO target USING source ON condition followed by
 * WHEN clauses. The constructor reads the target and the source through throwaway SelectStatement
 * objects, copies any select items from the source, normalizes the ON expression into a JoinRef,
 * and then reads the WHEN MATCHED and WHEN NOT MATCHED clauses. Each clause becomes a MergeDelete,
 * a MergeUpdateRequest holding SET assignments, or a MergeInsertWrapper holding columns paired
 * with their VALUES. Visiting, cloning and source lookup all work over the target, the source, the
 * condition and the column lists of the clauses.
 */
package CalnoFen;

public class MergeStatement extends BaseStatement{
	private TableRef sourceTable;
	private JoinRef mergeCondition;
	private ColumnList<MergeClause> whenClauses;
	
	/**
	 * Reads no tokens; clone uses it, and the other fields stay unset until copyFrom fills them.
	 */
	public MergeStatement(QbXmlVisitor parent) {
		super(parent);		
		whenClauses = new ColumnList<MergeClause>();
	}

	public MergeStatement(TokenReader reader, QbXmlVisitor parent) throws Exception {
		super(parent);
		whenClauses = new ColumnList<MergeClause>();
		   
		if (reader.isAtEnd()) {
            throw reader.error(MessageCatalog.format(
            		"Empty statement.", Boolean.valueOf(reader.isAtEnd())));
        }  		    
		
		// Skips the leading keyword without checking it, then requires INTO.
		reader.next();
		reader.expect("INTO");
		 //get the merge target table use select as a placeholder so we can use the ExpressionParser 
		SelectStatement target = new SelectStatement(this.parent);
		// Parsing the target as a select lets the ExpressionParser handle the table name and
		// alias; only the label and the source are kept.
		ExpressionParser.parseStatement(this.parent, target, reader);
		this.label = target.getLabel();
		this.source = target.getSource();

		if (this.source == null || StringUtils.isEmpty(this.source.getName())) {
			throw reader.error(MessageCatalog.format("Expected table name but statement ended prematurely."));
		}
		
		// The USING part may be a table or a subquery, and the same select parsing handles both.
		reader.expect("USING");
		
		//use the select statement parser and parse and use a select statement as a placeholder
		//this allows us to parse a field as well as a sub query
		SelectStatement tmpStatement = new SelectStatement(this.parent);
		ExpressionParser.parseStatement(this.parent, tmpStatement, reader);

		this.sourceTable = tmpStatement.getSource();

		if (sourceTable==null ||  StringUtils.isEmpty(sourceTable.getName())) {
			throw reader.error(MessageCatalog.format("Expected table name but statement ended prematurely."));
		}
		
		// Items produced while parsing the source are appended to this statement's items.
		ColumnList lst = tmpStatement.getItems();
		if (lst!=null && lst.size()>0){
			this.getItems().addAll(lst);
		}
		
		reader.expect("ON");
		// The condition must come before the WHEN clauses, which run until the end token.
		this.mergeCondition = parseMergeCondition(reader, this);
			
		//get the list of when clauses
		parseWhenClauses(reader);			
		
	}
	
	public void setWhenClauses(ColumnList<MergeClause> whenClauses) {
		this.whenClauses = whenClauses;
	}
	
	public TableRef getSourceTable() {
		return sourceTable;
	}

	public JoinRef getMergeCondition() {
		return mergeCondition;
	}

	public ColumnList<MergeClause> getWhenClauses() {
		return whenClauses;
	}

	@Override
	public void accept(SqlVisitor v) throws Exception {
		// Visits the target, then the source, then the ON condition, and then the columns of each
		// clause in order.
		this.source.accept(v);
		this.sourceTable.accept(v);
		this.mergeCondition.accept(v);
		//visit every column under the when clauses
		for(MergeClause clause: this.whenClauses){			
			ColumnList<BaseNode> colList = null;
			// A MergeDelete matches neither branch and leaves colList null, so it adds nothing to
			// the visit.
			if(clause instanceof MergeUpdateRequest){
				colList = ((MergeUpdateRequest)clause).getHandler();				
			}else if(clause instanceof MergeInsertWrapper){
				colList = ((MergeInsertWrapper)clause).getItems();
			}
			if(colList!=null){
				for(BaseNode col:colList){								
					col.accept(v);
				}				
			}			
		}
	}

	@Override
	public Object clone() {
		// The cast selects the constructor that reads no tokens.
		MergeStatement mergeStatement = new MergeStatement((QbXmlVisitor)null);
		mergeStatement.copyFrom(this);
		return mergeStatement;
	}
	
	@Override
	protected void copyFrom(BaseStatement src){
		super.copyFrom(src);
		MergeStatement tmpStatement = (MergeStatement)src;
		// The source and the condition are cloned rather than shared, so changing the copy leaves
		// the original unchanged.
		this.sourceTable = (TableRef)tmpStatement.sourceTable.clone();
		this.mergeCondition = (JoinRef)tmpStatement.mergeCondition.clone();
		
		MergeClause tmpClause = null;
		for(MergeClause clause:tmpStatement.whenClauses){			
			tmpClause = null;
			// Each clause is rebuilt from its type with a cloned column list; a delete carries no
			// data, so a fresh MergeDelete is enough.
			if(clause.getType() == MergeType.MERGE_UPDATE){
				ColumnList<BaseNode> colSpec = ((MergeUpdateRequest)clause).getHandler();
				tmpClause = new MergeUpdateRequest((ColumnList<BaseNode>)colSpec.clone());			
			}else if(clause.getType() == MergeType.MERGE_INSERT){
				ColumnList<BaseNode> colSpec = ((MergeInsertWrapper)clause).getItems();
				tmpClause = new MergeInsertWrapper((ColumnList<BaseNode>)colSpec.clone());			
			}else if(clause.getType() == MergeType.MERGE_DELETE){
				tmpClause = new MergeDelete();
			}			
			this.whenClauses.add(tmpClause);			
		}
		
	}
	

	@Override
	public TableRef findSource(String name) {
		TableRef first = this.getSourceTable();
		TableRef second = this.getSource();        
		
		// Aliases are checked before names, and the source before the target, all ignoring case.
		// For example, with MERGE INTO t USING s, the name "S" returns the source, and the parent
		// lookup is used only when nothing matches.
		if (StringUtils.equalsIgnoreCase(first.getAlias(), name)){
			return first;
		}else if (StringUtils.equalsIgnoreCase(second.getAlias(), name)){
			return second;
		}else if (StringUtils.equalsIgnoreCase(first.getName(), name)){
			return first;
		}else if (StringUtils.equalsIgnoreCase(second.getName(), name)){
			return second;
		}
        
        return super.findSource(name);		
	}
	
	
	/**
	 * Parses a set list given a token arry and an Abstract session
	 * @param reader
	 * @param parent
	 * @return the result
	 * @throws Exception
	 */
	private static ColumnList<BaseNode> parseSetList(TokenReader reader, BaseStatement parent) throws Exception{
		// Reads comma-separated assignments such as a = 1, b = c, turning each into an ElementSpec
		// whose value is the right-hand expression.
		ColumnList<BaseNode> ret = new ColumnList<BaseNode>();
		Token head = null;
		while (true) {
			// The first token is peeked before parsing, so the error can quote the token where the
			// bad assignment began.
			head = reader.peek();
	        Expression current = ExpressionParser.parseExpression(reader, parent);
	    	        
	    	// The assignment must parse as a JoinPair with a column on the left and the EQUAL
	    	// operator; anything else raises a parse error.
	    	if (!(current instanceof JoinPair) || !(((JoinPair)current).getLeft() instanceof ElementSpec)) {
	            throw reader.error(MessageCatalog.format(
	                    "Expected a column name or ','. " +
	                    "Found '{0}' instead.",
	                    new Object[] { head.text }));
	        }
	    	if(((JoinPair)current).getOperator() !=CompareOp.EQUAL){
	    		throw reader.error(MessageCatalog.format(
	                    "Expected '=' but found '{0}'.",
	                    new Object[] { ((JoinPair)current).getText()}));	    	
	    	}
	    	
    		ElementSpec elem = (ElementSpec)((JoinPair)current).getLeft();
    		Expression tmpExpr = ((JoinPair)current).getRight();    		    		    		
    		ret.add(new ElementSpec(elem.getParent(), elem.getName(), tmpExpr));    		
	        	        
	        // A comma continues the list, and any other token ends it without being consumed.
	        if (!reader.peek().is(",")) {
	            break;
	        }else{
	        	reader.next();//discard
	        }
		}		
		return ret;
	}
	
	/**
	 * Parses a values list for a insert or update statement from a merge statement
	 * @param reader
	 * @param tokens
	 * @throws Exception
	 */
	private static void parseValues(TokenReader reader, ColumnList<BaseNode> tokens,BaseStatement parent) throws Exception{		
        // Fills the parsed column list in place, replacing the entry at each position with an
        // ElementSpec that carries the next value. For example, columns (a, b) with VALUES (1, 2)
        // give a=1 and b=2.
        int index = 0;
        while (true) { 
            // The check runs before each value is parsed, so an empty column list fails at once
            // and an extra value fails. Fewer values than columns simply leave the trailing
            // entries without a value.
            if(index >= tokens.size()){
            	throw reader.error(MessageCatalog.format("VALUES clause does not match with columns list."));   
            }
            //regular values
        	Expression value = ExpressionParser.parseExpression(reader, parent);        		

            // instanceof is false only for a null result, so this branch rejects a missing value.
            if (value instanceof Expression) {
            	if(tokens.size()>0){
            		ElementSpec elem = (ElementSpec)tokens.get(index);
            		tokens.set(index, new ElementSpec(elem.getParent(), elem.getName(), value));
            	}                          
            }else{
            	throw reader.error(MessageCatalog.format(
                        "Expected value but statement ended prematurely."));
            }

            index++;

            if (!reader.peek().is(",")) {
                break;
            }
            
            reader.next(); //consume comma
            
        }//while         
	}
	
	/**
	 * Looks ahead for WHEN MATCHED THEN and always restores the reader position, so the caller
	 * must consume the three tokens itself.
	 */
	private static boolean isWhenMatched(TokenReader reader) throws Exception{
		boolean ret = false;
		if(reader==null || reader.isAtEnd()) return false;		
		int oldindex = reader.getPosition();
		Token whenToken = reader.next();
		// && stops at the first token that does not match, so it never reads past the mismatch
		// before the seek.
		if(whenToken.is("WHEN") && reader.next().is("MATCHED") && reader.next().is("THEN")){
			ret = true;		
		}
		reader.seek(oldindex);					
	    return ret; 		
	}
	
	/**
	 * WHEN NOT MATCHED fails the matched check because its second token is NOT, so the two
	 * look-aheads never both succeed.
	 */
	private static boolean isWhenNotMatched(TokenReader reader) throws Exception{
		boolean ret = false;
		if(reader==null || reader.isAtEnd()) return false;		
		int oldindex = reader.getPosition();
		Token whenToken = reader.next();
		if(whenToken.is("WHEN") && reader.next().is("NOT") && reader.next().is("MATCHED") && reader.next().is("THEN")){
			ret = true;		
		}
		reader.seek(oldindex);					
	    return ret; 		
	}
	
	private void parseWhenClauses(TokenReader reader) throws Exception{
		//get the list of when clauses
		Token tmp = null;
		MergeClause mergeClause = null;
		// Each pass must consume one complete clause; a token that starts neither form raises a
		// syntax error with the reader position.
		while(!reader.peek().isEnd()){
			if(isWhenMatched(reader)){
				//parse next clause
				reader.next(); //consume WHEN
				reader.next(); //MATCHED
				reader.next(); //THEN
				tmp = reader.next(); //UPDATE OR DELETE
				// DELETE takes no further tokens, so the loop moves straight on to the next
				// clause.
				if(tmp.is("DELETE")){
					mergeClause = new MergeDelete();					    
					this.whenClauses.add(mergeClause);
					continue;
				}
				
				if(tmp.is("UPDATE")){
					reader.expect("SET");//expects an update
					ColumnList<BaseNode> setList = parseSetList(reader, this);
					mergeClause = new MergeUpdateRequest(setList);
					this.whenClauses.add(mergeClause);					
					continue;										
				}
				throw reader.error(MessageCatalog.format("Syntax error near [{0}]"
		    			   ,reader.getPosition()));						    				
			}// if is when matched
			
			//is not matched?
			if(isWhenNotMatched(reader)){				
				reader.next(); //consume WHEN
				reader.next(); //NOT
				reader.next(); //MATCHED			
				reader.next(); //THEN			
				// The insert form is INSERT (columns) VALUES (values), and the values are matched
				// to the columns by position.
				reader.expect("INSERT"); //expects an insert					
				reader.expect("(");
				//parse column names only
				ColumnList<BaseNode> values =  ExpressionParser.parseColumnList(reader, this);			
								
				reader.expect(")");
				reader.expect("VALUES");
				reader.expect("(");		
				parseValues(reader, values, this);	
				reader.expect(")");  //consume )
				
				mergeClause = new MergeInsertWrapper(values);
				this.whenClauses.add(mergeClause);
				continue;
			}
			
			throw reader.error(MessageCatalog.format("Syntax error near [{0}]"
	    			   ,reader.getPosition()));			
		}			
		
	}
	
	/**
	 * Normalizes the ON expression into a JoinRef. A boolean identifier that is false becomes
	 * JoinPair.FALSE, and a true one becomes an IS TRUE pair. Any other expression that is not a
	 * JoinRef is wrapped the same way, and a JoinRef passes through unchanged.
	 */
	private static JoinRef parseMergeCondition(TokenReader reader, BaseStatement parent) throws Exception{
		Expression condition = ExpressionParser.parseExpression(reader, parent);
		if(condition instanceof Identifier && condition.getResult().getType() == TokenType.BOOLEAN){
			if(condition.getResult().getBoolean(true) == false){
				//identifier is false
				condition = JoinPair.FALSE;
			}else{
				//identifier is true, wrap it in an IS check
				condition = new JoinPair(condition,CompareOp.IS, "PREDICT TRUE", new Identifier(DataType.trueValue()));
			}
		}else if(!(condition instanceof JoinRef)){
			//wrap a non-condition expression in an IS check
			condition = new JoinPair(condition,CompareOp.IS, "PREDICT TRUE", new Identifier(DataType.trueValue()));
		}
		return (JoinRef)condition;
	}
	
	
	
}
