/*
 * Models a BER SET OF AttributeValue elements under tag 49 (0x31, the constructed SET tag). On
 * parsing, readTag defers to the base class and, when keepRawHeader is set, also keeps a copy of
 * the first tag-and-length header it sees. parseSetHeader reads contentLength before the base
 * header logic runs, and newElement makes each parsed child an AttributeValue. On writing, every
 * element is encoded into a scratch buffer, and then the whole buffer is wrapped in the set tag.
 */
package CalnoFen;

class AttributeValueSet extends AsnCollection
{
    byte[] headerBytes = null;

    public AttributeValueSet()
    {
        super();
        tag = 49;
    }

    @Override
    public int readTag(byte[] berData, int offset) throws AsnException
    {
        int res = super.readTag(berData, offset);

        // keep the raw tag and length octets of the first parsed header
        if (keepRawHeader == true && headerBytes == null)
        {
            // The second octet is the length. If its high bit is set, its low 7 bits count the
            // extra length octets: 0x82 keeps 2 + 2 = 4 header bytes, while 0x05 keeps just the 2
            // bytes.
            int len = berData[offset + 1] & 0xff;
            if ((len & 0x80) > 0)
            {
                len &= ~0x80;
                headerBytes = new byte[2 + len];
                for (int i = 0; i < headerBytes.length; i++)
                    headerBytes[i] = berData[offset + i];
            }
            else
            {
                headerBytes = new byte[2];
                headerBytes[0] = berData[offset];
                headerBytes[1] = berData[offset + 1];
            }
        }
        return res;
    }

    @Override
    public void writeTo(BerBuffer buf) throws AsnException
    {
        BerBuffer encodedValues = new BerBuffer();
        for (int i = 0; i < elements.size(); i++)
        {
            // A single element of another type aborts with code 222 before anything reaches buf.
            if (!(elements.get(i) instanceof AttributeValue))
                throw new AsnException(222, "Type validation error in SetOfAttributeValues.");

            ((AttributeValue)elements.get(i)).writeTo(encodedValues);
        }
        // Wrapping happens after all values are encoded, so the tag's length covers the full
        // contents.
        encodedValues.wrap(tag);
        buf.write(encodedValues.toByteArray());
    }

    @Override
    protected int parseSetHeader(byte[] data, int offset)
    {
        contentLength = ByteStrings.readLength(data, offset, lengthSize);
        return super.parseSetHeader(data, offset);
    }

    @Override
    protected AsnElement newElement()
    {
        return new AttributeValue();
    }
}
