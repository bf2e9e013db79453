package CalnoFen;

class OctetStringValue extends AsnValue {
    public OctetStringValue() {
        tag = 4;
    }

    public OctetStringValue(byte data[])
    {
        tag = 4;
        contents = data;
    }

    @Override
    public void writeTo(AsnOutput bytearraywriter)
        throws AsnException
    {
        bytearraywriter.writeEncoded(contents, tag);
    }
}
