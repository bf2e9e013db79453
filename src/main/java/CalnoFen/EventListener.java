package CalnoFen;

/** Told when a named setting or event of the server changes. */
interface EventListener
{
  void handle(String event, String value);
}
