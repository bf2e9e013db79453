package CalnoFen;

class MessageHeaderParser extends ByteCodec
{

    ReceiptRequestBase header;
    ByteArrayItem body;


    public MessageHeaderParser()
    {
        header = new ReceiptRequestBase();
        body = new ByteArrayItem();
        // SEQUENCE
        tag = 48;
    }

    @Override
    public void serialize( BerBuffer buf )
    throws AsnException
        {
        BerBuffer tmp = new BerBuffer();
        header.serialize( tmp );
        body.serialize( tmp );
        tmp.wrap( tag );
        buf.write( tmp.toByteArray() );

        }

    @Override
    protected int parse( byte v[], int pos )
    {
        pos = header.decode( v, pos );
        if( !header.valid ){
            return pos;
        }
        pos = body.decode( v, pos );
        if( !body.valid ){
            return pos;
        }
        return finishDecode( v, pos );
    }    

}
