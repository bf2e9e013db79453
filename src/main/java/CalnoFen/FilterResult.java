package CalnoFen;

/** Whether a privilege filter lets a privilege through. */
enum FilterResult
{
  YES, NO
}
