/*
 * Holds a text table of appended rows, a row index and a state; reset restores index -1, state 0
 * and an empty table.
 */
package CalnoFen;

public class SessionState implements Cloneable {
  private TextTable table = new TextTable();
  private int rowIndex;
  private int state;

  public SessionState() {
    reset();
  }

  public void reset() {
    rowIndex = -1;
    state = 0;
    table.clear();
  }

  public void append(String rowXml) {
    table.addRow(rowXml);
  }

  public void setState(int newState) {
    state = newState;
  }

  /**
   * Object.clone copies fields shallowly, so a clone shares the same TextTable.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
