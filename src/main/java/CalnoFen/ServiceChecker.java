package CalnoFen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Finds the running instances of a service by its pid file in the temporary directory
 * (&lt;serviceId&gt;.pid, written by the service when it starts).
 */
final class ServiceChecker
{
  private static String lastPath;

  private ServiceChecker()
  {
  }

  /**
   * Counts the running instances of a service into instances[0]; with kill, ends them. The directory of the pid
   * file is then given by getLastError() (null when the check could not be made).
   */
  public static void check(int mode, Class serviceClass, String serviceId, boolean kill, int[] instances)
  {
    instances[0] = 0;
    lastPath = null;
    File pidFile = pidFile(serviceId);
    try {
      if (pidFile.exists()) {
        long pid = Long.parseLong(new String(Files.readAllBytes(pidFile.toPath()), StandardCharsets.UTF_8).trim());
        ProcessHandle process = ProcessHandle.of(pid).orElse(null);
        if (process != null && process.isAlive() && pid != ProcessHandle.current().pid()) {
          instances[0] = mode;
          if (kill) {
            process.destroy();
            instances[0] = 0;
          }
        }
      }
      lastPath = pidFile.getParent();
    } catch (Exception e) {
      lastPath = null;
    }
  }

  public static String getLastError()
  {
    return lastPath;
  }

  static File pidFile(String serviceId)
  {
    return new File(System.getProperty("java.io.tmpdir"), serviceId + ".pid");
  }
}
