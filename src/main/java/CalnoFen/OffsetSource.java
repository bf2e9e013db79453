/*
 * Exposes one long offset value for callers to read.
 */
package CalnoFen;

interface OffsetSource
{
    long getOffset();
}
