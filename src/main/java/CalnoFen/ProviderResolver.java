package CalnoFen;

import java.util.HashMap;

/** Picks the data provider of a session from its user and database (when the server serves several). */
interface ProviderResolver
{
  /**
   * Puts the provider into providers[0]; found[0] tells whether the database exists, error takes the reason
   * when it does not, properties the connection properties of the database.
   */
  void resolve(String sessionId, String user, String database, boolean[] found, StringBuilder error,
    DataProvider[] providers, HashMap<String, String> properties);
}
