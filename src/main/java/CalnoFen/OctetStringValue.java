/*
 * An ASN.1 octet string for the BER writer: it sets tag 4 and writes its raw content bytes under
 * that tag.
 */
package CalnoFen;

class OctetStringValue extends ByteCodec {
    public OctetStringValue() {
        tag = 4;
    }

    public OctetStringValue(byte data[])
    {
        tag = 4;
        contents = data;
    }

    @Override
    public void encode(BerBuffer bytearraywriter)
        throws AsnException
    {
        bytearraywriter.write(contents, tag);
    }
}
