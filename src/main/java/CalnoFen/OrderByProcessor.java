/*
 * Completes a two-column ORDER BY in memory when the first sort column is already delivered in
 * index order and the second can be sorted in memory. start decides whether this applies and
 * prepares both columns; process must come after it. If the order list has fewer than two columns,
 * or they do not qualify, process returns its input unchanged. Otherwise rows sharing the same
 * first-column key are collected in a RowMap keyed by the second column. A group is emitted when
 * the first key changes, and the last group is emitted on the final call. lastKey and partialRows
 * carry the open group across process calls.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetch ordered by index part in memory to match ordering of first part.
 *
 * Do it only for couple columns.
 */
class OrderByProcessor {

  private JoinColumn firstKeyer;
  private JoinColumn secondKeyer;
  private ScanSettings context;
  private SortKey lastKey;

  private RowMap<SortKey, Row> partialRows;

  public OrderByProcessor() {
  }

  public void start(List<JoinColumn> order, ScanSettings context) throws Exception {
    // Only the first two columns are checked, and both conditions must hold for firstKeyer to be
    // set.
    if (order != null && order.size() > 1) {
      // Try overlap first
      JoinColumn a = order.get(0);
      JoinColumn b = order.get(1);

      if (a.isIndexOrdered() && b.isMemorySortable()) {
        firstKeyer = a;
        secondKeyer = b;
      }
    }

    this.context = context;

    if (firstKeyer != null) {
      executeStart(order, context);
    }
  }

  private void flushRows(List<Row> ret) {
    for (Row row : partialRows.values()) {
      ret.add(row);
    }
    partialRows.clear();
  }

  public List<Row> process(List<Row> aResults, boolean end) throws Exception {
    if (firstKeyer == null) {
      return aResults;
    }

    List<Row> ret = new ArrayList<Row>();
    for (Row oRow : aResults) {

      SortKey newKey = (SortKey) firstKeyer.evaluate(oRow);
      // A change in the first key closes the current group, so its rows are flushed before the new
      // row is stored. The very first row has a null lastKey and never flushes.
      if (lastKey != null && lastKey.compare(newKey, context) != 0) {
        flushRows(ret);
      }
      lastKey = newKey;

      SortKey newKey2 = (SortKey) secondKeyer.evaluate(oRow);
      partialRows.put(newKey2, oRow);
    }

    // The last group stays buffered between calls, so the caller must pass end as true on the
    // final batch to receive it.
    if (end) {
      flushRows(ret);
    }
    return ret;
  }

  private void executeStart(List<JoinColumn> order, ScanSettings context) throws Exception {
    ProgressLogger.forConnection(context.connection()).add(
        LogMessage.of("ORDER BY will be completed with partial list : " + SqlWriter.create().formatExpression(((NamedColumn) secondKeyer).name())),
        LogLevel.COMMENTS);

    // Both keyers are prepared here because process evaluates them on every row.
    secondKeyer.prepare(context);
    firstKeyer.prepare(context);

    partialRows = new RowMap<SortKey, Row>(context);
  }
}
