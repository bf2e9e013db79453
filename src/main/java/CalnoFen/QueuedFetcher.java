/*
 * Row fetcher that queues matched rows and replays them before reading new rows from the base
 * fetcher. fetch remembers the row it returned. accept then files that row either into the queue,
 * when it matched, or as the single current row. restart turns replay of the queued rows back on.
 */
package CalnoFen;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class QueuedFetcher extends RowFetcher {

  private Queue<Row2> pending;
  private Row2 current;
  private boolean buffering;
  private boolean firstCall = true;
  private int bufferedCount;
  private Row2 lastRow;

  public QueuedFetcher(ExecutionHook getElement) {
    super(getElement);

    pending = new LinkedList<Row2>();
    current = null;
  }

  private Row2 pollNext(){

    Row2 res;
    // Queued rows are served only while buffering is on; otherwise the single held row is handed
    // out once and then cleared.
    if (bufferedCount > 0 && buffering) {
      res = pending.poll();
      bufferedCount--;
    } else {
      res = current;
      current = null;
    }
    return res;
  }

  private boolean bufferRow(Row2 item, boolean bLastRow){

    if (isMatched()) {
      pending.add(item);
      // A matched row is queued, and the result is true only for LEFT_SEMI joins.
      return joinKind() == JoinKind.LEFT_SEMI;
    } else if (bLastRow) {
      // On the last unmatched row the queue is dropped, and the row is kept only if no current row
      // is held.
      pending.clear();
      buffering = false;
      if (current == null) {
        current = item;
      }
    } else {
      current = item;
      buffering = true;
    }
    bufferedCount = pending.size();
    return !bLastRow;
  }

  @Override
  public boolean canReuse() {
    return false;
  }

  @Override
  public boolean takeFirstFlag() {
    boolean res = firstCall;
    firstCall = false;
    return res;
  }

  @Override
  public Row2 fetch(Row2 oNextRow) throws Exception {
    Row2 found = pollNext(); // buffered rows come first
    if (found == null) {
      found = super.fetch(oNextRow);
    }
    lastRow = found;
    return found;
  }

  @Override
  public boolean accept(boolean bLastRow) {
    return bufferRow(lastRow, bLastRow);
  }

  @Override
  public void restart(Row2 oRow, List<Row2> ret) throws Exception {
    bufferedCount = pending.size();
    buffering = bufferedCount > 0;
  }
}
