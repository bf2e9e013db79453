package CalnoFen;

class ChainedSegment extends ByteCodec
{
    ByteCodec header = new ByteCodec();

    ByteCodec body = new ByteCodec();

    public ChainedSegment() {
        this.tag = 0x30;
    }

    @Override
    public void encode(BerBuffer buffer) throws AsnException {
        BerBuffer out = new BerBuffer();
        header.encode(out);
        body.encode(out);
        out.wrap(this.tag);
        buffer.write(out.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] data, int pos) {
        pos = header.decode(data, pos);
        if(!header.decoded) return pos;

        pos = body.decode(data, pos);
        if(!body.decoded) return pos;

        return finishDecode(data, pos);
    }
}
