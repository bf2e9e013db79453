/*
 * Carries one int version as a frame payload. toBytes writes the int, sets type code 3 and lets
 * the base class serialize the frame. fromBytes lets the base class parse first, then reads the
 * int back from the payload.
 */
package CalnoFen;

class CounterPayload extends Http2Frame {
   private int version = 0;

   public void setVersion(int version) {
      this.version = version;
   }

   public int getVersion() {
      return this.version;
   }

   @Override
   public byte[] toBytes() {
      BinaryWriter writer = new BinaryWriter();
      writer.writeInt(this.version);
      // The type code and payload must be set before super.toBytes, which builds the bytes from
      // them.
      this.setTypeCode(3);
      this.setPayload(writer.toByteArray());
      return super.toBytes();
   }

   @Override
   public void fromBytes(byte[] bytes) {
      super.fromBytes(bytes);
      BinaryWriter writer = new BinaryWriter(this.getPayload());
      this.version = writer.readInt();
   }
}
