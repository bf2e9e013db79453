/*
 * Declares an interface that extends ResultWriter and adds no members of its own.
 */
package CalnoFen;

public interface MetadataSource extends ResultWriter
{
}
