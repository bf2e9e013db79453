package CalnoFen;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The defaults the script formatters read files with: the character set when none is named. */
class Defaults
{
  static Charset get()
  {
    return StandardCharsets.UTF_8;
  }
}
