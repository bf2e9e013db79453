/*
 * Declares no members; it only names a subtype of Source.
 */
package CalnoFen;

public abstract interface RequestSource
  extends Source
{
}
