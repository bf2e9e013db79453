package CalnoFen;

/** Creates, configures and starts the server of a remoting protocol. */
abstract class ServerFactory implements ProtocolSupplier
{
  public abstract Lifecycle create(String address, String protocol, ServerConfig config) throws ProcessingException;
}
