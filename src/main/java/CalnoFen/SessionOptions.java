package CalnoFen;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;

/** What a new MySQL session gets from its server. */
class SessionOptions
{
  public boolean ssl;
  public boolean compression;
  public Hashtable<String, String> properties;
  public ExecutorService dispatcher;
  public SchemaCatalog catalog;
}
