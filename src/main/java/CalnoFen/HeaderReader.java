/*
 * Reads a record count and then a status byte from the buffer, in that order, and keeps the status
 * for getStatus.
 */
package CalnoFen;

import java.io.IOException;

public class HeaderReader {
   private int recordCount = 0;
   private byte status = 0;

   public byte getStatus() {
      return this.status;
   }

   public int readHeader(ByteReader buffer) throws IOException {
      int headerSize = 0;
      this.recordCount = buffer.readMediumLE();
      this.status = (byte)buffer.readByte();
      return headerSize;
   }
}
