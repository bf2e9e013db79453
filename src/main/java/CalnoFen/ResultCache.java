package CalnoFen;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small cache of computed results (at most 1000 entries, the least recently used go first).
 */
public class ResultCache<K, V>
{
  private static final int MAX_ENTRIES = 1000;

  private final Map<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true)
  {
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
    {
      return size() > MAX_ENTRIES;
    }
  };

  /** Puts the cached value into out[0] and returns true, or returns false if the key is not cached. */
  public synchronized boolean lookup(K key, V[] out)
  {
    if (!map.containsKey(key))
    {
      return false;
    }
    out[0] = map.get(key);
    return true;
  }

  public synchronized void store(K key, V value)
  {
    map.put(key, value);
  }
}
