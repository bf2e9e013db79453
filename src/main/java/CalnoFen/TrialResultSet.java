/*
 * Wraps a cursor and masks string values once a set number of next() calls has been made.
 */
package CalnoFen;

public class TrialResultSet extends ResultSetWrapper {
	private int remaining;
	public TrialResultSet(ResultCursor rs, int rowCount) {
		super(rs);
		this.remaining = rowCount;
	}
	@Override
	public boolean next() throws Exception {
		// Counts down to 0 and stays there; a call counts even when the wrapped cursor has no more
		// rows.
		if (this.remaining > 0) {
			--this.remaining;
		}
		return super.next();
	}
	// once the allowed rows are used up, string values are masked
	@Override
	public Object getValue(int field) throws Exception {
		Object val = super.getValue(field);
		if (this.remaining == 0 && val instanceof String) {
			ResultColumn[] columns = super.getColumns();
			if (columns != null && field < columns.length) {
				ResultColumn columnInfo = columns[field];
				if (!columnInfo.isExempt()) {
					val = "N/A-Trial Version";
					// Truncated to the column length, e.g. a length of 10 gives "N/A-Trial ".
					if (columnInfo.getLength() < "N/A-Trial Version".length()) {
						val = "N/A-Trial Version".substring(0, columnInfo.getLength());
					}
				}
			}
		}
		return val;
	}
}
