/*
 * Deep-copies the select list by cloning each column into a new instance, then calling copyFrom
 * with this one.
 */
package CalnoFen;

class SelectList extends AbstractSelectList{
	
	@Override
	public Object clone()	{
		SelectList dstc = new SelectList();
		for( Column col : getColumns() ){
			dstc.addColumn((Column)col.clone());
		}
		dstc.copyFrom((SqlElement) this);
		
		return dstc;
	}
}
