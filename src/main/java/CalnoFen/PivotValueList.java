/*
 * Element list whose items are read back cast to PivotField.
 */
package CalnoFen;

class PivotValueList extends ElementList {
	public PivotField getPivotField(int index) {
		return (PivotField) items.get(index);
	}
}
