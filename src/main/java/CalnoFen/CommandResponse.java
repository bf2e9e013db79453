package CalnoFen;

/** The reply of a command handler: sending it puts its packets (none for an empty reply) into the session's output. */
interface CommandResponse
{
  void send() throws RuntimeException;
}
