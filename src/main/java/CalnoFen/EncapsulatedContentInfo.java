/*
 * Decodes a sequence holding a content-type OID and optional tagged content. Timestamp-info
 * content is parsed into a TimeStampTokenInfo, and other content is kept as raw encoded bytes.
 */
package CalnoFen;

class EncapsulatedContentInfo {
    public String algorithmOid = "";

    public void decode(final Encoder reader) {
        reader.beginSequence();
        this.algorithmOid = reader.readOid();
        if (reader.hasMore()) {
            // Tag 160 is explicit context tag 0. Timestamp content is further wrapped in an octet
            // string (tag 4), which is opened and closed inside it.
            reader.beginSequence(160);
            if (this.algorithmOid.equals("1.2.840.113549.1.9.16.1.4")) {
                reader.beginSequence(4);
                reader.beginCapture();
                (this.parameters = new TimeStampTokenInfo()).decode(reader);
                this.parameterBytes = reader.endCapture();
                reader.endSequence();
            }
            else
                this.parameterBytes = reader.readEncoded();
            reader.endSequence();
        }
        reader.endSequence();
    }

    public byte[] parameterBytes = null;

    public TimeStampTokenInfo parameters = null;
}
