/*
 * Callback that receives a CoreConnectionProperties object through its single accept method.
 */
package CalnoFen;

public interface RowCallback {
	public void accept(CoreConnectionProperties connPropsObj);
}
