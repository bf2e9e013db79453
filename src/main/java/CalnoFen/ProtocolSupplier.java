package CalnoFen;

/** What a remoting service starts its servers with. */
interface ProtocolSupplier
{
  Lifecycle create(String address, String protocol, ServerConfig config) throws ProcessingException;
}
