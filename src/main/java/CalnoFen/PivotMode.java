/*
 * Names the two directions: pivot and unpivot.
 */
package CalnoFen;

public enum PivotMode {
	PIVOT, UNPIVOT;
}
