/*
 * Encodes and decodes an ASN.1 SEQUENCE (tag 48) of four context-tagged fields: algorithm [0], prf
 * [1], salt spec [2] and count spec [3]. The constructor sets defaults: the algorithm OID with
 * parameters absent, a salt spec of 20 and a count of 1. Decoding reads only the tagged fields
 * that are present, so absent ones keep their defaults. Encoding leaves out algorithm and prf when
 * they hold the default OID, but always writes salt and count.
 */
package CalnoFen;

class PbeParameters extends ByteCodec
{
    AlgorithmBase algorithm;
    HashAlgorithmConfig prf;
    Asn1Integer saltSpec;
    Asn1Integer countSpec;

    public PbeParameters()
    {
        this.algorithm = new AlgorithmBase();
        this.prf = new HashAlgorithmConfig();
        this.saltSpec = new Asn1Integer();
        this.countSpec = new Asn1Integer();

        algorithm.algorithm.oid = "1.3.14.3.2.26";
        algorithm.parameters.setPresent(false);

        saltSpec.value = 20;
        countSpec.value = 1;
        tag = 48;
    }

    @Override
    protected int decodeContent(byte[] bytes, int offset)
    {
        // Each check peeks at the current offset, which advances only after a field is consumed,
        // so fields are read in A0 to A3 order. A field that comes after a higher-numbered one is
        // not read.
        if (peekTag(bytes, offset) == 0xA0)
        {
            ByteCodec c = new ByteCodec();
            c.setTag(0xA0);
            // decode returns the offset just past this tagged wrapper, and contents holds the
            // inner bytes handed to the field.
            offset = c.decode(bytes, offset);
            algorithm.decode(c.contents);
        }

        if (peekTag(bytes, offset) == 0xA1)
        {
            ByteCodec c = new ByteCodec();
            c.setTag(0xA1);
            offset = c.decode(bytes, offset);
            prf.decode(c.contents);
        }

        if (peekTag(bytes, offset) == 0xA2)
        {
            ByteCodec c = new ByteCodec();
            c.setTag(0xA2);
            offset = c.decode(bytes, offset);
            saltSpec.decode(c.contents);
       }

        if (peekTag(bytes, offset) == 0xA3)
        {
            ByteCodec c = new ByteCodec();
            c.setTag(0xA3);
            offset = c.decode(bytes, offset);
            countSpec.decode(c.contents);
        }
        decoded = true;
        return offset;
    }

    @Override
    public void encode(BerBuffer encoded)
            throws AsnException
    {
        BerBuffer tmp = new BerBuffer();

        if (algorithm != null)
        {
            // An algorithm equal to the default OID is left out; a decoder then keeps the
            // constructor default.
            if (algorithm.algorithm.oid.equals("1.3.14.3.2.26") == false)
            {
                BerBuffer tmp1 = new BerBuffer();
                algorithm.encode(tmp1);
                tmp1.wrap(0xA0);
                tmp.write(tmp1.toByteArray());
            }
        }

        // prf is written only when it and its algorithm are non-null and its OID differs from the
        // default.
        if (prf != null && prf.algorithm != null)
        {
            if (prf.algorithm.oid.equals("1.3.14.3.2.26") == false)
            {
                BerBuffer tmp1 = new BerBuffer();
                prf.encode(tmp1);
                tmp1.wrap(0xA1);
                tmp.write(tmp1.toByteArray());
            }
        }

        {
            // Salt and count are written even when they equal their defaults.
            BerBuffer tmp1 = new BerBuffer();
            saltSpec.encode(tmp1);
            tmp1.wrap(0xA2);
            tmp.write(tmp1.toByteArray());
        }

        {
            BerBuffer tmp1 = new BerBuffer();
            countSpec.encode(tmp1);
            tmp1.wrap(0xA3);
            tmp.write(tmp1.toByteArray());
        }

        // The concatenated fields are wrapped once in the SEQUENCE tag 48.
        tmp.wrap(tag);
        encoded.write(tmp.toByteArray());
    }

}
