package CalnoFen;

/** Parent type of the script engine's cacheable entries (Cacheable); no members are used. */
public interface CacheableBase
{
}
