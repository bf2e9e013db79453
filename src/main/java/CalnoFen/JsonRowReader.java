package CalnoFen;

import java.util.ArrayList;

/**
 * Reads rows from JSON: an array of objects gives one row per object, an object one row; each member is a
 * column. A strict reader refuses a row that is not an object.
 */
class JsonRowReader
{
  private final QbRequest config;
  private RecordBatchSink collector;
  private boolean strict = true;

  JsonRowReader(QbRequest config)
  {
    this.config = config;
  }

  public void setCollector(RecordBatchSink collector)
  {
    this.collector = collector;
  }

  public void setStrict(boolean strict)
  {
    this.strict = strict;
  }

  /** Reads the rows of the text; the path "/json" is the top value. */
  public void read(String text, String path) throws ProcessingException
  {
    JsonNavigator json = new JsonNavigator();
    json.setConfig("StringProcessingOptions=1");
    json.setInput(text);
    json.parse();
    ArrayList<String> rows = new ArrayList<String>();
    json.select("$");
    if (json.getSelectionType() == 1)
    {
      for (int i = 0; i < json.getChildCount(); i++) rows.add("$.[" + i + "]");
    }
    else
    {
      rows.add("$");
    }
    collector.setColumns(new ArrayList<Bridge>());
    for (String row : rows)
    {
      json.select(row);
      if (json.getSelectionType() != 0)
      {
        if (strict) throw new ProcessingException("json", "A row must be a JSON object.");
        continue;
      }
      QbRequest record = new QbRequest(config.getContext(), null, null);
      int members = json.getChildCount();
      for (int k = 0; k < members; k++)
      {
        json.select(row + ".[" + k + "]");
        record.setValue(json.getSelectionKey(), json.getSelectionValue());
      }
      collector.addRecord(record);
    }
  }
}
