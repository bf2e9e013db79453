/*
 * Starts a server for a named protocol. Only MYSQL, compared without regard to case, is handled: a
 * MySqlServer is configured, its providers are registered, and it is started on the address with a
 * MySQL protocol handler before being returned.
 */
package CalnoFen;

class ProtocolFactory extends ServerFactory {
   public static String mysqlProtocol = "MYSQL";
   public static String tdsProtocol = "TDS";

   @Override
   public Lifecycle create(String address, String protocol, ServerConfig config) throws ProcessingException {
      if (protocol.equalsIgnoreCase(mysqlProtocol)) {
         Lifecycle server = new MySqlServer();
         ((MySqlServer)server).configure(config);
         ((MySqlServer)server).registerProviders();
         server.start(address, new MySqlProtocolHandler());
         return server;
      } else {
         // Any other name, TDS included, raises the formatted not-supported error.
         throw MessageCatalog.createException("", MessageCatalog.format("The {0} protocol is not supported in this version of {1}.", new Object[]{protocol, protocol + " Remoting JDBC"}), new Object[0]);
      }
   }
}
