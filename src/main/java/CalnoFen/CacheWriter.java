package CalnoFen;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects the items a script pushes while api:cache is open. {@link #commit()} stores them as the value of the
 * cache entry, in the cache of the process.
 */
public class CacheWriter
{
  private static final Hashtable store = new Hashtable();

  private final CacheEntry entry;
  private final Vector rows = new Vector();

  /** out and context: the output and the script whose rows are cached (rows are taken from {@link Context#writeItem}). */
  public CacheWriter(OutputStream out, CacheEntry entry, Context context)
  {
    this.entry = entry;
  }

  /** A pushed item: a copy goes into the cache. */
  public void addRow(EventPayload item)
  {
    rows.add(EventPayload.copy(item, true));
  }

  /** The rows collected so far. */
  public Vector getRows()
  {
    return rows;
  }

  /** Stores the collected rows under the key of the entry. */
  public void commit()
  {
    entry.touch();
    store.put(entry.getKey(), new Object[] { entry, rows });
  }

  /** The value stored for a key (a Vector of items), or null if there is none or it expired. */
  public static Object lookup(String key)
  {
    Object[] stored = key == null ? null : (Object[]) store.get(key);
    if (stored == null || ((CacheEntry) stored[0]).isExpired())
    {
      return null;
    }
    return stored[1];
  }
}
