/*
 * Holds a fixed table of 256 ints that another table can overwrite.
 */
package CalnoFen;

class CodeTable
{
	public final int[] values = new int[256];

	public void copyFrom(CodeTable other)
	{
		System.arraycopy(other.values, 0, values, 0, 256);
	}
}
