/*
 * Builds and parses a frame of type code 5. Its payload holds an optional pad-length byte, a
 * 4-byte header value, an encoded header block and zero padding. Parsing decodes the header block
 * into entries using the ConnectionState given at construction.
 */
package CalnoFen;

import java.util.Vector;

class ListExtension extends Http2Frame {
  private int padLength = 0;
  private int headerType = 0;
  private byte[] payload2 = null;
  private Vector entries = new Vector();
  private ConnectionState parser = null;
  
  public Vector getEntries() {
    return entries;
  }
  
  public boolean hasExtraFlag() {
    return (super.getSubtype() & 4) 
              == 4;
  }
  
  public ListExtension(ConnectionState parser) {
    super();
    this.parser = parser;
  }

  @Override
  public byte[] toBytes() {
    BinaryWriter pw = new BinaryWriter();
    
    if (padLength > 0) {
      // Flag bit 8 is set whenever padding is written, so fromBytes knows to read the pad-length
      // byte.
      pw.writeByte(padLength);
      
      // set the pad length flag
      setSubtype(super.getSubtype() | 8);
    }
      
    pw.writeInt(headerType);
    pw.writeBytes(payload2);
    
    // append pad length bytes, if needed
    if (padLength > 0) {
      pw.writeBytes(new byte[padLength]);
    }
    
    // Set the type field
    setTypeCode(5);
    
    setPayload(pw.toByteArray());
    
    return super.toBytes();
  }
  
  @Override
  public void fromBytes(byte[] bytes) {
    super.fromBytes(bytes);
    
    BinaryWriter pr = new BinaryWriter(getPayload());
    
    int dataLength = getDataLength();
    
    if ((super.getSubtype() & 8) 
        == 8) {
        padLength = pr.readByte() & 0xff;
        // For example, a data length of 20 with pad length 5 leaves 14 bytes: 4 for the header
        // value and 10 for the header block.
        dataLength -= (1 + padLength);
    }
    
    headerType = pr.readInt();
    
    payload2 = pr.readBytes(dataLength - 4);
    
    entries = HeadersFrame.decodeHeaders(payload2, 
        0, 
        payload2.length, 
        parser);    
  }  
}
