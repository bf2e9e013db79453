package CalnoFen;

class PingFrame extends Http2Frame
{
    private byte[] data;

    public PingFrame()
    {
        this.data = null;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public byte[] getData()
    {
        return this.data;
    }

    public boolean hasFlag()
    {
        return (getSubtype() & 0x1) == 1;
    }

    public void setFlag()
    {
        setSubtype(getSubtype() | 0x1);
    }

    @Override
    public byte[] toBytes()
    {
        BinaryWriter bs = new BinaryWriter();

        bs.writeBytes(this.data);

        setTypeCode(6);
        setPayload(bs.toByteArray());
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] data)
    {
        super.fromBytes(data);

        this.data = new BinaryWriter(getPayload()).readBytes();
    }
}
