/*
 * Reads and writes an ASN.1 AlgorithmIdentifier: a sequence, tagged 0x30 unless the caller gives
 * another tag, holding an object identifier and optional parameters. Decoding keeps the parameters
 * as raw encoded bytes and, for a few OIDs, also parses them into a typed object in paramsObject.
 * Encoding rebuilds the bytes from paramsObject where it can, then writes the identifier and
 * parameters back in the same shape.
 */
package CalnoFen;

/**
 * Generic class for decoding and encoding an AlgorithmIdentifier structure.
 */
class AlgorithmIdentifier
{
    public String algorithmOid   = "";
    public byte[] parameters     = null;
    public Object paramsObject   = null;

    public void decode( Encoder gde )
    {
        decodeTagged(gde, 0x30);
    }
    
    public void decodeTagged( Encoder gde, int tag )
    {
        gde.beginSequence( tag );
        algorithmOid = gde.readOid();
        if (gde.hasMore())
        {
          // The parameters may be an ASN.1 NULL rather than an encoded value; check the tag.
          if (gde.peekTag() == 0x05)
          {
              gde.readNull();
              // A NULL is stored as an empty array, which encodeTagged turns back into a NULL, so
              // a NULL parameter survives a decode and encode round trip.
              parameters = EmptyBytes.EMPTY_BYTES;
          } 
          else 
          {
              parameters = gde.readEncoded();
              
              // Besides keeping the raw bytes, these four OID groups are also parsed, by a fresh
              // Encoder over the extracted bytes, into paramsObject. Any other OID leaves
              // paramsObject untouched.
              if ( algorithmOid.equals( "1.2.840.113549.1.1.10" ))
              {
                  SyncBlock pssParams = new SyncBlock();
                  pssParams.readFrom(new Encoder(parameters));
                  paramsObject = pssParams;
              }
              else if ( algorithmOid.equals( "1.2.840.113549.1.5.13" ))
              {
                  Pbes2Parameters pbes2Params = new Pbes2Parameters();
                  pbes2Params.decode(new Encoder(parameters));
                  paramsObject = pbes2Params;
              }
              else if ( algorithmOid.equals( "1.2.840.113549.1.12.1.1" )
                      || algorithmOid.equals( "1.2.840.113549.1.12.1.2" )
                      || algorithmOid.equals( "1.2.840.113549.1.12.1.3" )
                      || algorithmOid.equals( "1.2.840.113549.1.12.1.4" )
                      || algorithmOid.equals( "1.2.840.113549.1.12.1.5" )
                      || algorithmOid.equals( "1.2.840.113549.1.12.1.6" ))
              {
                  Pkcs12PbeParameters pkcsxParams = new Pkcs12PbeParameters();
                  pkcsxParams.decode(new Encoder(parameters));
                  paramsObject = pkcsxParams;
              }
              else if ( algorithmOid.equals( "1.2.840.10046.2.1" ))
              {
                  DhDomainParameters dsaParams = new DhDomainParameters();
                  dsaParams.decode(new Encoder(parameters));
                  paramsObject = dsaParams;
              }   
          }
        }
        else
            parameters = null;

        gde.endSequence();
    }

    public void encode( ProtoWriter gdw )
    {
        encodeTagged( gdw, 0x30 );
    }

    public void encodeTagged( ProtoWriter gdw, int tag )
    {
        gdw.beginSequence( tag );

        gdw.writeOid( algorithmOid );

        // Only three OIDs are re-encoded from paramsObject. For the 1.2.840.113549.1.12.1 group,
        // the parameters bytes kept from decoding are written as they are, even though decode also
        // parsed them.
        if ( paramsObject != null )
        {
            ProtoWriter w = new ProtoWriter();
            
            if ( algorithmOid.equals( "1.2.840.113549.1.1.10" ))
            {
                if ( paramsObject instanceof SyncBlock )
                    ((SyncBlock)paramsObject).writeTo( w );
                parameters = w.toByteArray();
            }
            else if ( algorithmOid.equals( "1.2.840.10046.2.1" ))
            {
                if ( paramsObject instanceof DhDomainParameters )
                    ((DhDomainParameters)paramsObject).encode( w );
                parameters = w.toByteArray();
            }
            else if ( algorithmOid.equals( "1.2.840.113549.1.5.13" ))
            {
                if ( paramsObject instanceof Pbes2Parameters )
                    ((Pbes2Parameters)paramsObject).encode( w );
                parameters = w.toByteArray();
            }
        }
        
        // A null array leaves the parameters out, an empty array writes an ASN.1 NULL, and
        // anything else is written as already-encoded bytes.
        if (parameters != null)
        {
            if (parameters.length == 0)
                gdw.writeNull();
            else
                gdw.writeEncoded(parameters);
        }
        
        gdw.endSequence();
    }
}
