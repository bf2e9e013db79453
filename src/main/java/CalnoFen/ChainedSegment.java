package CalnoFen;

class ChainedSegment extends ByteCodec
{
    HeaderItem header = new HeaderItem();

    ByteArrayItem body = new ByteArrayItem();

    public ChainedSegment() {
        this.tag = 0x30;
    }

    @Override
    public void writeTo(BerBuffer buffer) throws AsnException {
        BerBuffer out = new BerBuffer();
        header.writeTo(out);
        body.writeTo(out);
        out.wrapWithTag(this.tag);
        buffer.write(out.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] data, int pos) {
        pos = header.decode(data, pos);
        if(!header.complete) return pos;

        pos = body.decode(data, pos);
        if(!body.complete) return pos;

        return decodeTrailing(data, pos);
    }
}
