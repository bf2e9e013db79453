package CalnoFen;

/**
 * Options of the print keyword.
 */
class PrintOptions
{
  /** Print text as UTF-8 (true) or as single-byte characters (false). */
  static boolean encode = true;
}
