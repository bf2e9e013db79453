/*
 * Receives one ConnectionProperties4 object per accept call; returns nothing.
 */
package CalnoFen;

public interface RowCallback {
	public void accept(ConnectionProperties4 connPropsObj);
}
