/*
 * Callback that receives a single long value through onLong.
 */
package CalnoFen;

interface LongCallback {
	public void onLong(long val);
}
