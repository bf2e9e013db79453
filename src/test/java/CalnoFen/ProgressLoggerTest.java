package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProgressLoggerTest
{
  @Test
  void writesTheLinesWithinVerbosityAndLogModules(@TempDir Path dir) throws Exception
  {
    Path logfile = dir.resolve("logs").resolve("qb.log");
    ProgressLogger logger = new ProgressLogger(logfile.toString(), 2, "SQL;LICENSE", 0, -1);
    logger.log(0, LogEvent.LICENSE, "Error validating license: {0}", "none found");
    logger.log(2, LogEvent.QUERY, "Normalized query: [{0}]", "SELECT 1");
    logger.log(3, LogEvent.QUERY, "too detailed");
    logger.log(1, LogEvent.request, "other module");
    String text = Files.readString(logfile);
    assertTrue(text.contains("[0|LICENSE] Error validating license: none found"), text);
    assertTrue(text.contains("[2|SQL] Normalized query: [SELECT 1]"), text);
    assertFalse(text.contains("too detailed"), text);
    assertFalse(text.contains("other module"), text);
  }

  @Test
  void aFullLogfileIsMovedAsideAndOnlyMaxLogFileCountFilesAreKept(@TempDir Path dir) throws Exception
  {
    Path logfile = dir.resolve("qb.log");
    ProgressLogger logger = new ProgressLogger(logfile.toString(), 1, "", 200, 2);
    for (int i = 0; i < 20; i++) {
      logger.log(1, LogEvent.DEFAULT, "line {0} with some text to fill the file", i);
      Thread.sleep(2);
    }
    try (var files = Files.list(dir)) {
      assertEquals(2, files.count());
    }
    assertTrue(Files.readString(logfile).contains("line 19 "));
  }
}
