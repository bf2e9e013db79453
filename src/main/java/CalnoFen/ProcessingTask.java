/*
 * Session task that replies with one OK packet and writes it to the session's writer. The packet
 * is built from the stored summary's row count, last insert id and warning count, plus the
 * session's next sequence id and charset.
 */
package CalnoFen;

final class ProcessingTask extends SessionTask {
   private ResultSummary transformSettings;

   public ProcessingTask(ClientSession session, ResultSummary transformSettings) {
      super(session);
      this.transformSettings = transformSettings;
   }

   @Override
   public void run() throws RuntimeException {
      byte[] empty = new byte[0];
      byte[] packets;

      // If building the packet fails, the error is rethrown unchecked with the wrapped message, so
      // nothing is written.
      try {
         packets = PacketFactory.okPacket(this.session.nextSequenceId(), this.transformSettings.rowCount, this.transformSettings.lastInsertId, this.transformSettings.warningCount, "", false, this.session.getCharset());
      } catch (Exception e) {
         throw new RuntimeException(ExceptionWrapper.getMessage(e), e);
      }

      this.session.getWriter().write(packets, 0, packets.length);
   }

   @Override
   public long getRowCount() {
      // Reports -1 whatever the summary holds.
      return -1L;
   }
}
