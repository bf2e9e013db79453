package CalnoFen;

import java.util.ArrayList;

/**
 * Receives what a row reader reads: the columns it found, then one record per row (the values are the
 * outputs of the request).
 */
interface RecordBatchSink
{
  void setColumns(ArrayList<Bridge> columns) throws ProcessingException;

  void addRecord(QbRequest record) throws ProcessingException;
}
