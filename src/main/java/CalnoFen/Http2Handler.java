/*
 * A marker interface that adds no members to Source.
 */
package CalnoFen;

public interface Http2Handler extends Source
{
}
