/*
 * A node in a doubly linked chain, describing a span by index, offset, length and kind. An offset
 * of -1 marks the span as open-ended.
 */
package CalnoFen;

class Segment extends AbstractAsnWriter {
	public boolean isOpenEnded()
    {
		// Only the exact value -1 counts as open-ended, and other negative offsets do not.
		return offset == -1;
	}
	public int index;
	public long offset;
	public long length;
	public int kind;
	public Segment prev = null;
	public Segment next = null;
}
