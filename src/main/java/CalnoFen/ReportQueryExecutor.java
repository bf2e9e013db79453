/*
 * prepare loads the script named by the inherited data and builds a row cursor for it. fetchRows
 * drains that cursor into a list, and cancel stops a cursor that is still open.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class ReportQueryExecutor extends AbstractReportContext {

  private QueryProcessor processor;
  private ReportRowCursor cursor;


  public ReportQueryExecutor(ReportExecutionContext context,
                             QbRequest contract, Object obj,
                             Hashtable processorData, QueryProcessor processor) {
    super(context, contract, obj, processorData);
    this.processor = processor;
  }

  @Override
  public void prepare() throws Exception {
    ScriptTemplate info = owner.loadScript((String)data, 1);
    if (info != null) {
      Hashtable processorData = this.attributes;
      // An empty table replaces missing attributes, so createCursor always receives a non-null
      // map.
      if (processorData == null) processorData = new Hashtable();
      cursor = this.owner.createCursor(this.config, info, processorData, processor);
    }
    // With no script the cursor stays null, so fetchRows returns an empty list and cancel does
    // nothing.
    if (cursor != null) {
      cursor.setFetchMode(1);
      cursor.setMaxRows(-1);
      if (processor instanceof CountListener)
        cursor.setCountListener((CountListener)processor);
    }
  }

  @Override
  public List<Bridge> fetchRows() throws ProcessingException {
    List<Bridge> rows = new ArrayList<Bridge>();
    if (cursor == null) return rows;
    // Reading stops when the cursor is closed, for example after cancel, or when it has no more
    // rows.
    while(!cursor.isClosed() && cursor.next(-1)) {
      Bridge row = cursor.getRow();
      rows.add(row);
    }
    return rows;
  }

  @Override
  public void cancel() {
    if (cursor != null) {
      if (!cursor.isClosed()) cursor.cancel(new CancelRequest(null));
    }
  }

}
