/*
 * Serializes a record with BinaryWriter in a fixed layout: record type, then the length and bytes
 * of data, flags, then the length and bytes of extra, and finally the length and bytes of trailer.
 */
package CalnoFen;

class EncodedRecord {
    public int recordType = 0;
    public byte[] data = null;
    public int flags = 0;
    public byte[] extra = null;
    public byte[] trailer = null;
    
    public byte[] toBytes()
    {
        byte[] buf = null;
        BinaryWriter baos = new BinaryWriter();
        
        int len = 0;
        baos.writeInt(recordType);
        // A null array and an empty one are both written as length 0 with no bytes after it, so
        // the output does not tell them apart.
        len = (data == null) ? 0 : data.length;
        baos.writeInt(len);
        if (len > 0){
            buf = data;
            baos.writeBytes(buf);
        }
        
        baos.writeInt(flags);
        len = (extra == null) ? 0 : extra.length;
        baos.writeInt(len);
        if (len > 0){
            buf = extra;
            baos.writeBytes(buf);
        }
                
        len = (trailer == null) ? 0 : trailer.length;
        baos.writeInt(len);
        if (len > 0){
            buf = trailer;
            baos.writeBytes(buf);
        }
                
        return baos.toByteArray();
    }
}
