package CalnoFen;

/**
 * The default settings that the script engine's helpers run with when no script runs them.
 */
class ConfigDefaults
{
  private final Context context = new Context();

  /** A request on a new context, with no inputs. */
  public QbRequest createRequest()
  {
    return new QbRequest(context, new EventPayload(), null);
  }
}
