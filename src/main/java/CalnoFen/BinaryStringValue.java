/*
 * Wraps a byte array under tag 3. encode throws error 445 when the contents are null or empty or
 * the leading byte exceeds 7; otherwise it writes the bytes with the tag.
 */
package CalnoFen;

class BinaryStringValue extends ByteCodec
{
    public BinaryStringValue()
    {
        tag = 3;
    }

    public BinaryStringValue(byte[] contents)
    {
        tag = 3;
        this.contents = contents;
    }

    @Override
    public void encode(BerBuffer encbuf) throws AsnException
    {
        // The leading byte may not exceed 7.
        if(contents == null || contents.length == 0 || contents[0] > 7)
            throw new AsnException(445, "Error encoding.");
        else
        {
            encbuf.write(contents, tag);
            return;
        }
    }
}
