/*
 * A journal line list that passes fixed credit and debit tag names to TxnLineList and stores each
 * added line as a LineElement built from its XML.
 */
package CalnoFen;

import java.util.Vector;

class JournalLineList extends TxnLineList {
  JournalLineList(Object subscriber, int rowIndex, int rowCount, int cursor) {
    super(subscriber, "", "", "JournalCreditLine", "JournalDebitLine", rowIndex, rowCount, cursor);
  }

  @Override
  public void addLine(String txnLineXml) {
    lines.add(new LineElement(txnLineXml));
  }

  public Vector getLines() {
    return lines;
  }
}
