package CalnoFen;

class BinaryStringValue extends ByteCodec
{
    public BinaryStringValue()
    {
        tag = 3;
    }

    public BinaryStringValue(byte[] data)
    {
        tag = 3;
        this.data = data;
    }

    @Override
    public void encode(BerBuffer encbuf) throws AsnException
    {
        // The leading byte may not exceed 7.
        if(data == null || data.length == 0 || data[0] > 7)
            throw new AsnException(445, "Error encoding.");
        else
        {
            encbuf.writeTagged(data, tag);
            return;
        }
    }
}
