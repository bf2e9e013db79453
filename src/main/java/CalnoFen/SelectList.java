/*
 * Clones a select list by cloning each column node, then copying expression state.
 */
package CalnoFen;

class SelectList extends AbstractSelectList{
	
	@Override
	public Object clone()	{
		SelectList dstc = new SelectList();
		for( BaseNode col : getColumns() ){
			dstc.addColumn((BaseNode)col.clone());
		}
		dstc.copyFrom((Expression) this);
		
		return dstc;
	}
}
