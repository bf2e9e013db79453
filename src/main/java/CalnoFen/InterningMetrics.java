/*
 * Keeps three running counts with their combined total and a set of distinct strings. Static
 * getters fetch the table-level or column-level instance stored in a connection's extra-info map.
 * execute does nothing.
 */
package CalnoFen;

import java.util.HashSet;

/**
 * Interned string metrics
 */
public final class InterningMetrics implements ExecutableStep {
    private int totalCount;
    private int firstCount;
    private int secondCount;
    private int  thirdCount;
	private final HashSet<String> internedStrings = new HashSet<String>();
	
	public static InterningMetrics getTableInfo(CoreConnection conn) {
		return (InterningMetrics) conn.getExtraInfo().get("cdata:metadata:extrainfo:interning-metrics:tableinfo");
	}
	
	public static InterningMetrics getColumnInfo(CoreConnection conn) {
		return (InterningMetrics) conn.getExtraInfo().get("cdata:metadata:extrainfo:interning-metrics:columninfo");
	}

	public void recordCounts(int first, int second, int third) {
		firstCount += first;
		secondCount += second;
		thirdCount += third;
		// The total grows by the sum of the three arguments, so it equals the three counts added
		// together.
		totalCount += (first + second + third);
	}
	
    public void recordInterned( String aString ){
		// The set drops duplicates, so it keeps each distinct string once.
		internedStrings.add(aString);
	}
	
	@Override
	public void execute(){
		
	}
}
