package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/** api:log writes through the provider's logger to java.util.logging at the level the script names. */
class ScriptLogTest
{
  @Test
  void logKeywordWritesAtItsLevel() throws Exception
  {
    final List<LogRecord> records = new ArrayList<LogRecord>();
    Handler handler = new Handler()
    {
      @Override public void publish(LogRecord record) { records.add(record); }
      @Override public void flush() { }
      @Override public void close() { }
    };
    Logger log = Logger.getLogger("CalnoFen.script");
    log.addHandler(handler);
    try
    {
      ScriptEngineTest.run(new ScriptTemplate("log.rsd", "<api:script xmlns:api=\"http://apiscript.com/ns?v1\">"
          + "<api:log msg=\"disk low\" level=\"warning\"/></api:script>"), "GET", new EventPayload());
    }
    finally
    {
      log.removeHandler(handler);
    }
    assertEquals(1, records.size());
    assertEquals(Level.WARNING, records.get(0).getLevel());
    assertEquals("disk low", records.get(0).getMessage());
  }
}
