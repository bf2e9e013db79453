package CalnoFen;

class BinaryRecord2 {

    private int dataLength = 0;
    private int typeCode = 0;
    private int subtype = 0;
    private int sequence = 0;

    private byte[] payload = null;
    /**
     * @return the dataLength
     */
    public int getDataLength() {
        return dataLength;
    }

    /**
     * @return the typeCode
     */
    public int getTypeCode() {
        return typeCode;
    }

    /**
     * @return the subtype
     */
    public int getSubtype() {
        return subtype;
    }

    /**
     * @return the sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * @return the payload
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * @param typeCode the typeCode to set
     */
    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * @param subtype the subtype to set
     */
    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    /**
     * @param sequence the sequence to set
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * @param payload the payload to set
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] toBytes() {
        BinaryWriter si = new BinaryWriter();
        // The data length is written as zero first; it is filled in once the payload is written.
        si.writeInt(0);
        si.writeByte((byte)typeCode);
        si.writeByte((byte)subtype);
        si.writeWord(sequence);
        if (payload != null) si.writeBytes(payload);
        // Once we know how many bytes we have, we can mark it.
        si.setIntAt(0, payload == null ? 0 : payload.length);
        return si.toByteArray();
    }

    public void fromBytes(byte[] d) {
        BinaryWriter si = new BinaryWriter(d);
        dataLength = si.readInt();
        typeCode = si.readByte() & 0xff;
        subtype = si.readByte() & 0xff;
        sequence = si.readWord();
        // Read exactly dataLength bytes of payload
        payload = si.readBytes(dataLength);
    }
}
