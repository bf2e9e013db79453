/*
 * Marker interface: a Resource type that adds no members.
 */
package CalnoFen;

public interface Session extends Resource {
}
