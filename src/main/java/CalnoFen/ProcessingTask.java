package CalnoFen;

final class ProcessingTask extends PacketTask {
   private TransformSettings transformSettings;

   public ProcessingTask(PacketSession session, TransformSettings transformSettings) {
      super(session);
      this.transformSettings = transformSettings;
   }

   @Override
   public void run() throws RuntimeException {
      byte[] empty = new byte[0];
      byte[] packets;

      try {
         packets = PacketFactory.resultSetPackets(this.session.getResults(), this.transformSettings, false, this.session.getCharset(), this.session.getOptions());
      } catch (Exception e) {
         throw new RuntimeException(ExceptionWrapper.getMessage(e), e);
      }

      this.session.getOutput().write(packets, 0, packets.length);
   }

   @Override
   public long getDelay() {
      return -1L;
   }
}
