/*
 * Holds the text buffers and counters for one report. reset clears every buffer and zeroes every
 * counter, and the constructor runs it so a new state starts empty. Only some buffers have
 * getters, and the getters read these buffers: getSubtitle the address buffer, getPeriod the
 * customer buffer, getAddress the term buffer, and getMemo the note buffer.
 */
package CalnoFen;

public class ReportState implements Cloneable {

  private TextBuffer nameBuffer = new TextBuffer();
  private TextBuffer titleBuffer = new TextBuffer();
  private TextBuffer subtitleBuffer = new TextBuffer();
  private TextBuffer dateBuffer = new TextBuffer();
  private TextBuffer periodBuffer = new TextBuffer();
  private TextBuffer accountBuffer = new TextBuffer();
  private TextBuffer addressBuffer = new TextBuffer();
  private TextBuffer memoBuffer = new TextBuffer();
  private TextBuffer typeBuffer = new TextBuffer();
  private TextBuffer amountBuffer = new TextBuffer();
  private TextBuffer statusBuffer = new TextBuffer();
  private TextBuffer classBuffer = new TextBuffer();
  private TextBuffer itemBuffer = new TextBuffer();
  private TextBuffer vendorBuffer = new TextBuffer();
  private TextBuffer customerBuffer = new TextBuffer();
  private TextBuffer numberBuffer = new TextBuffer();
  private int rowCount;
  private boolean hasRows;
  private TextBuffer termBuffer = new TextBuffer();
  private TextBuffer noteBuffer = new TextBuffer();
  private boolean hasTotals;
  private long totalAmount;
  private int columnIndex;
  private TextBuffer extraBuffer = new TextBuffer();
  private boolean hasExtra;
  private TextBuffer footerBuffer = new TextBuffer();
  private int pageIndex;
  private TextBuffer signatureBuffer = new TextBuffer();


  public ReportState() {
    reset();
  }

  /**
   * Buffers are cleared in place rather than replaced, so any object already holding one of these
   * buffers sees it emptied.
   */
  public void reset() {
    rowCount = 0;
    hasRows = false;
    hasTotals = false;
    totalAmount = 0L;
    columnIndex = 0;
    hasExtra = false;
    pageIndex = 0;
    nameBuffer.clear();
    titleBuffer.clear();
    subtitleBuffer.clear();
    dateBuffer.clear();
    periodBuffer.clear();
    accountBuffer.clear();
    addressBuffer.clear();
    memoBuffer.clear();
    typeBuffer.clear();
    amountBuffer.clear();
    statusBuffer.clear();
    classBuffer.clear();
    itemBuffer.clear();
    vendorBuffer.clear();
    customerBuffer.clear();
    numberBuffer.clear();
    termBuffer.clear();
    noteBuffer.clear();
    extraBuffer.clear();
    footerBuffer.clear();
    signatureBuffer.clear();
  }

  public String getName() {
    return nameBuffer.getText();
  }

  public String getTitle() {
    return titleBuffer.getText();
  }

  public String getSubtitle() {
    return addressBuffer.getText();
  }

  public String getPeriod() {
    return customerBuffer.getText();
  }

  public boolean hasRows() {
    return hasRows;
  }

  public String getAddress() {
    return termBuffer.getText();
  }

  public String getMemo() {
    return noteBuffer.getText();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

}
