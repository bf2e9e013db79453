/*
 * Collects each record as an envelope holding the request's response attributes, and ignores
 * column definitions. getRows returns the live vector, so rows added later show up in it.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.Vector;

class RowCollector implements RecordBatchSink {
   private Vector<Bridge> rows = new Vector<Bridge>();

   RowCollector()   {
      super();
   }

   public Vector<Bridge> getRows() {
      return rows;
   }


   @Override
   public void setColumns(ArrayList<Bridge> cd) throws ProcessingException {
   }

   @Override
   public void addRecord(QbRequest q) throws ProcessingException {
      // Each record gets a new envelope, so rows do not share state.
      Bridge doc = q.createEnvelope();
      StringUtils.copyAttributes(q.createResponse(), doc, false);
      rows.add(doc);
   }

}
