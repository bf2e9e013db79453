package CalnoFen;

/**
 * Codec for a tagged sequence of a header, a body and an optional trailer.
 */
class ChunkFilter extends ByteCodec
{
    Asn1Integer headerCodec;
    ContentInfo bodyCodec;
    ByteCodec trailerCodec;
    private boolean flagSeen;

    public ChunkFilter()
    {
        flagSeen = false;
        headerCodec = new Asn1Integer();
        bodyCodec = new ContentInfo();
        trailerCodec = new ByteCodec();
        tag = 48;
    }

    // Encodes the parts as one sequence under this codec's tag.
    @Override
    public void encode(BerBuffer out) throws AsnException
    {
        BerBuffer content = new BerBuffer();
        headerCodec.encode(content);
        bodyCodec.encode(content);
        if(trailerCodec.isPresent())
            trailerCodec.encode(content);
        content.wrap(tag);
        out.write(content.toByteArray());
    }

    @Override
    protected int decodeContent(byte buf[], int offset)
    {
        int newOffset = headerCodec.decode(buf, offset);
        if(!headerCodec.decoded)
            return newOffset;
        newOffset = bodyCodec.decode(buf, newOffset);
        if(!bodyCodec.decoded)
            return newOffset;
        if(!flagSeen)
            if(newOffset >= buf.length)
            {
                // No bytes left, so there is no trailer
                trailerCodec.setPresent(false);
            } else
            {
                detectFlag(buf, newOffset);
            }
        if(trailerCodec.isPresent())
            newOffset = trailerCodec.decode(buf, newOffset);
        return finishDecode(buf, newOffset);
    }

    // Marks the trailer as present when the next tag is 48
    private void detectFlag(byte buf[], int offset)
    {
        if(readTag(buf, offset) == 48)
            trailerCodec.setPresent(true);
        flagSeen = true;
    }

}
