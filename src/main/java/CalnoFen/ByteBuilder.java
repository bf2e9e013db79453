/*
 * Growable byte buffer. Arrays or ranges are appended at the current length, the array is enlarged
 * by a quarter beyond the needed size when it is full, and toBytes copies out exactly the bytes
 * written so far.
 */
package CalnoFen;

class ByteBuilder {
   private byte[] bytes = new byte[256];
   private int length;
   private int mark = -1;

   ByteBuilder append(byte[] data) {
      return this.appendRange(data, 0, data.length);
   }

   // copies data[start, end) onto the end of the buffer
   ByteBuilder appendRange(byte[] data, int start, int end) {
      // Null data is ignored, and the buffer and length stay unchanged.
      if (data != null) {
         int count = end - start;
         this.ensureCapacity(count);
         System.arraycopy(data, start, this.bytes, this.length, count);
         this.length += count;
      }

      return this;
   }

   ByteBuilder appendInt(int value) {
      // The int is appended as the four bytes produced by ByteStrings.intToBytes.
      return this.append(ByteStrings.intToBytes(value, 4));
   }

   private void ensureCapacity(int len) {
      int newLen = this.length + len;
      if (this.bytes.length < newLen) {
         try {
            // For example, with 250 bytes written, appending 10 needs 260, so a new array of 260 +
            // 65 = 325 bytes is allocated.
            byte[] newBytes = new byte[newLen + newLen / 4];
            System.arraycopy(this.bytes, 0, newBytes, 0, this.length);
            this.bytes = newBytes;
         } catch (OutOfMemoryError e) {
            // Running out of heap while growing is reported as an ApiException instead of an
            // Error.
            throw new ApiException("Java heap space out of memory.");
         }
      }

   }

   byte[] toBytes() {
      byte[] newBytes = new byte[this.length];
      System.arraycopy(this.bytes, 0, newBytes, 0, this.length);
      return newBytes;
   }

   @Override
   public String toString() {
      return ByteStrings.bytesToString(this.bytes, 0, this.length);
   }
}
