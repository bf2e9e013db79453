/*
 * Encodes and decodes a tagged structure made of a content-type object identifier, a wrapped
 * content element and an optional attribute set. encode writes the three parts into an inner
 * buffer and then wraps that buffer with the class tag. decodeContent reads the identifier, picks
 * a content handler from its value, and then reads attributes only when bytes remain and the next
 * tag is the attribute tag.
 */
package CalnoFen;

class NegTokenInitParser extends ByteCodec {

    public NegTokenInitParser() {
        tag = 48;
    }
        
    OidField contentType = new OidField();
        
    // The correct type depends on the value of the contentType
    WrappedElement content = new WrappedElement(160);

    SetOfAttributes attributes = new SetOfAttributes();

    /**
     * Ensures the attribute tag is probed only on the first decode that reaches it. Later decodes
     * on this instance reuse the presence flag from that probe.
     */
    private boolean attributesChecked = false;

    @Override
    public void encode(BerBuffer outBuff) throws AsnException {

        BerBuffer innerBuff = new BerBuffer();

        contentType.encode(innerBuff);
        content.encode(innerBuff);

        if (attributes.isPresent()) {
            // Written with the same tag that readAttributesFlag looks for when decoding.
            attributes.setTag(49);
            attributes.encode(innerBuff);
        }

        innerBuff.wrap(tag);
        outBuff.write(innerBuff.toByteArray());

    }

    @Override
    protected int decodeContent(byte[] binary, int offset) {

        // The returned count serves as the read position for the next part. When the identifier
        // did not decode, decoding stops there and that position is returned.
        int noOfBytesRead = contentType.decode(binary, offset);
        if (!contentType.decoded) {
            return noOfBytesRead;
        }

        if (contentType.oid.equals("1.2.840.113549.1.12.10.1.2")) {
            noOfBytesRead = this.content.decode(binary, noOfBytesRead, new DefaultTransactionHandler());

            if (!content.decoded) {
                return noOfBytesRead;
            }
        } else if (contentType.oid.equals("1.2.840.113549.1.12.10.1.3")) {
            noOfBytesRead = this.content.decode(binary, noOfBytesRead, new CertBagContent());
            if (!content.decoded) {
                return noOfBytesRead;
            }
        } else if (contentType.oid.equals("1.2.840.113549.1.12.10.1.1")) {
            noOfBytesRead = this.content.decode(binary, noOfBytesRead, new KeyBagContent());
            if (!content.decoded) {
                return noOfBytesRead;
            }
        } else {
            // Any identifier other than the three handled above aborts decoding with code 224.
            throw new AsnException(224, "Unrecognized Content-Type object identifier " + contentType.oid);
        }

        // Attributes are optional, so they are looked for only while unread bytes remain.
        if (noOfBytesRead < binary.length) {
            if (!this.attributesChecked) {
                readAttributesFlag(binary, noOfBytesRead);
            }
            if (attributes.isPresent()) {
                noOfBytesRead = attributes.decode(binary, noOfBytesRead);
            }
        }

        return finishDecode(binary, noOfBytesRead);
    }

    private void readAttributesFlag(byte[] binary, int noOfBytesRead) {
        if (peekTag(binary, noOfBytesRead) == 49) {
            attributes.setPresent(true);
        } else {
            attributes.setPresent(false);
        }
        this.attributesChecked = true;
    }
}
