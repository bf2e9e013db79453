package CalnoFen;

class AlgorithmIdentifier3 {
    public String algorithmOid = "";

    public void decode(final TagReader reader) {
        reader.beginSequence();
        this.algorithmOid = reader.readOid();
        if (reader.hasMoreElements()) {
            reader.expectTag(160);
            if (this.algorithmOid.equals("1.2.840.113549.1.9.16.1.4")) {
                reader.expectTag(4);
                reader.beginCapture();
                (this.parameters = new AlgorithmParameters()).decode(reader);
                this.parameterBytes = reader.endCapture();
                reader.endElement();
            }
            else
                this.parameterBytes = reader.readRawElement();
            reader.endElement();
        }
        reader.endSequence();
    }

    public byte[] parameterBytes = null;

    public AlgorithmParameters parameters = null;
}
