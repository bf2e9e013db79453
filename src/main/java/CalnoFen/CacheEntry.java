package CalnoFen;

public class CacheEntry implements Cloneable
{
    private TextBuffer value = new TextBuffer();
    private TextBuffer metadata = new TextBuffer();
    private long timestamp = 0L;
    private boolean dirty = false;
    private TextBuffer key = new TextBuffer();
    private int durationMinutes = -1;

    public CacheEntry()
    {
        this.dirty = false;
        this.timestamp = 0L;
    }


    /**
     * An entry of the cache of the process, kept for a number of minutes (-1: no limit).
     * Priority and dependencies are not supported for keyed entries: they are not kept.
     */
    public CacheEntry(String key, int durationMinutes, String priority, String dependencies, boolean recurseDependencies)
    {
        this();
        this.key.set(key);
        this.durationMinutes = durationMinutes;
    }

    /** An entry kept in a cache file. */
    public CacheEntry(String file, Context context)
    {
        this();
        this.key.set(FilePaths.resolvePath(context, file));
    }

    public String getKey()
    {
        return key.getText();
    }

    /** Marks the time the value was stored. */
    public void touch()
    {
        this.timestamp = System.currentTimeMillis();
        this.dirty = false;
    }

    /** True once the entry is older than its duration. */
    public boolean isExpired()
    {
        return durationMinutes >= 0 && System.currentTimeMillis() - timestamp > durationMinutes * 60000L;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
