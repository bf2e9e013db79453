/*
 * Declares a store that maps string keys to byte arrays, with keys also readable by index.
 */
package CalnoFen;

interface ByteStore
{
    String keyAt(int i);

    void putBytes(String key, byte data[]);

    byte[] getBytes(String key);
}
