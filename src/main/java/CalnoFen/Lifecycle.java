package CalnoFen;

/**
 * Something that is started and then runs until it is stopped or removed (a server, a listener of a registry).
 */
interface Lifecycle
{
  /** Does the object's work; for a server, accepts connections until it stops. */
  default void run()
  {
  }

  /** Starts a server on an address ("host:port", "host" or ":port") with its protocol handler. */
  default void start(String address, MySqlProtocolHandler handler) throws ProcessingException
  {
    throw new UnsupportedOperationException("This object is not a server.");
  }

  default void stop() throws Exception
  {
  }
}
