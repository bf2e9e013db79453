/*
 * Holds two public byte arrays and has no behavior of its own.
 */
package CalnoFen;

class BytePair
{
    public byte[] first;

    public byte[] second;
}
