/*
 * BER codec for a value made of a header followed by a body. Encoding writes both into a temporary
 * buffer, wraps that buffer in this codec's tag and copies it into the caller's buffer. Decoding
 * reads the two parts in the same order.
 */
package CalnoFen;

class MessageHeaderParser extends ByteCodec
{

    ReceiptRequestBase header;
    ByteCodec body;


    public MessageHeaderParser()
    {
        header = new ReceiptRequestBase();
        body = new ByteCodec();
        // SEQUENCE
        tag = 48;
    }

    @Override
    public void encode( BerBuffer buf )
    throws AsnException
        {
        BerBuffer tmp = new BerBuffer();
        header.encode( tmp );
        body.encode( tmp );
        tmp.wrap( tag );
        buf.write( tmp.toByteArray() );

        }

    @Override
    protected int decodeContent( byte v[], int pos )
    {
        pos = header.decode( v, pos );
        // Decoding stops at the first part that does not decode. It returns the position reached
        // so far without calling finishDecode.
        if( !header.decoded ){
            return pos;
        }
        pos = body.decode( v, pos );
        if( !body.decoded ){
            return pos;
        }
        return finishDecode( v, pos );
    }    

}
