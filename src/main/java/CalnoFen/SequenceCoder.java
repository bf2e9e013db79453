package CalnoFen;

class SequenceCoder extends ByteCodec {
   BerEncoder tagEncoder = new BerEncoder();
   ByteCodec valueEncoder = new ByteCodec();

   public SequenceCoder() {
      tag = 48;
      valueEncoder.setOptional(false);
   }

   @Override
   public void encode(BerBuffer buff) throws AsnException {
      BerBuffer tmp = new BerBuffer();
      tagEncoder.encode(tmp);
      valueEncoder.encode(tmp);
      tmp.flush();
      buff.write(tmp.toBytes());
   }

   @Override
   protected int decode(byte[] buff, int offset) {
      int len = tagEncoder.parse(buff, offset);
      if (!tagEncoder.done) {
         return len;
      }
      
      len = valueEncoder.parse(buff, len);
      if (!valueEncoder.done) {
         return len;
      }

      valueEncoder.finish();
      return completeDecode(buff, len);
   }
}
