/*
 * Binary tree node holding kind, offset, size and flags; offset -1 means none.
 */
package CalnoFen;

class BTreeNode extends AbstractValueHolder
{
	public int kind;
	public long offset;
	public long size;
	public int flags;
	public BTreeNode left = null;
	public BTreeNode right = null;

	public boolean hasNoOffset()
	{
		return (offset == -1);
	}
}
