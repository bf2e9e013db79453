/*
 * Buffer that turns each line XML string passed to setValue into a LineElement; getLines returns
 * the collected items.
 */
package CalnoFen;

import java.util.Vector;

class JournalLineList extends Buffer {
  JournalLineList(Object subscriber, int rowIndex, int rowCount, int cursor) {
    super(subscriber, "", "", "JournalCreditLine", "JournalDebitLine", rowIndex, rowCount, cursor);
  }

  @Override
  public void setValue(String txnLineXml) {
    getItems().add(new LineElement(txnLineXml));
  }

  public Vector getLines() {
    return getItems();
  }
}
