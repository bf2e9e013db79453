/*
 * Holds a tagged sequence made of a header segment, a trailer segment and raw payload bytes;
 * readFrom decodes them in that fixed order. payload is an empty array until it is read.
 */
package CalnoFen;

class SerializedBlock {
   public HeaderSegment headerSegment = new HeaderSegment();
   public TrailerSegment trailerSegment = new TrailerSegment();
   public byte[] payload;

   public SerializedBlock() {
      this.payload = EmptyBytes.EMPTY_BYTES;
   }

   public void readFrom(Encoder encoder, int tag) {
      encoder.beginSequence(tag);
      this.headerSegment.decode(encoder);
      this.trailerSegment.decode(encoder);
      this.payload = encoder.readBytes();
      encoder.endSequence();
   }
}
