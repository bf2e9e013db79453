/*
 * Wraps RowFetcher so fetched rows can be served again. fetch returns a buffered row first and
 * falls back to the parent fetcher only when none is available. accept is called after fetch and
 * hands the row just fetched to bufferRow. Matched rows are appended to the pending queue, while
 * an unmatched row is held in current. restart resets the buffered count from the queue so the
 * rows still queued are served before new fetches.
 */
package CalnoFen;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class QueuedFetcher extends RowFetcher {

  private Queue<Row> pending;
  private Row current;
  private boolean buffering;
  private boolean firstCall = true;
  private int bufferedCount;
  private Row lastRow;

  public QueuedFetcher(ExecutionHook getElement) {
    super(getElement);

    pending = new LinkedList<Row>();
    current = null;
  }

  private Row pollNext(){

    Row res;
    // The queue is used only while buffering with a positive count. Otherwise the single held row
    // is returned once and cleared, giving null when none is held.
    if (bufferedCount > 0 && buffering) {
      res = pending.poll();
      bufferedCount--;
    } else {
      res = current;
      current = null;
    }
    return res;
  }

  private boolean bufferRow(Row item, boolean bLastRow){

    if (isMatched()) {
      pending.add(item);
      // This branch returns before bufferedCount is refreshed, so newly queued rows are not served
      // until restart or a later unmatched call updates the count.
      return joinKind() == JoinKind.LEFT_SEMI;
    } else if (bLastRow) {
      // On the last row the queue is discarded and buffering stops. An already held row takes
      // precedence over this one.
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
    // Reports true only on the first call and false thereafter.
    boolean res = firstCall;
    firstCall = false;
    return res;
  }

  @Override
  public Row fetch(Row oNextRow) throws Exception {
    Row found = pollNext(); // buffered rows come first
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
  public void restart(Row oRow, List<Row> ret) throws Exception {
    bufferedCount = pending.size();
    buffering = bufferedCount > 0;
  }
}
