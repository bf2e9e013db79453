/*
 * Marker interface that declares nothing beyond what CacheableBase provides.
 */
package CalnoFen;

public interface Cacheable extends CacheableBase
{
}
