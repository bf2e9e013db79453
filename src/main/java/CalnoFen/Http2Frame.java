package CalnoFen;

class Http2Frame {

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
        // 24-bit payload length, type, flags, 31-bit stream id (RFC 7540 4.1)
        int length = payload == null ? 0 : payload.length;
        si.writeByte(length >>> 16);
        si.writeShort(length);
        si.writeByte((byte)typeCode);
        si.writeByte((byte)subtype);
        si.writeInt(sequence & 0x7fffffff);
        if (payload != null) si.writeBytes(payload);
        return si.toByteArray();
    }

    public void fromBytes(byte[] d) {
        BinaryWriter si = new BinaryWriter(d);
        dataLength = (si.readUnsignedByte() << 16) | si.readWord();
        typeCode = si.readByte() & 0xff;
        subtype = si.readByte() & 0xff;
        sequence = si.readInt() & 0x7fffffff;
        // Read exactly dataLength bytes of payload
        payload = si.readBytes(dataLength);
    }

    public String describe() {
        return "Length=" + (payload == null ? dataLength : payload.length) + ", Type=" + typeCode
            + ", Flags=" + subtype + ", StreamId=" + sequence;
    }
}
