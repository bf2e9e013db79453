/*
 * Encodes two fields in order: the tag and value coders write into a temporary buffer, which is
 * wrapped under tag 48 and then copied out. Decoding runs the same two coders in order and returns
 * early at the first one that does not finish.
 */
package CalnoFen;

class SequenceCoder extends ByteCodec {
   ByteCodec tagEncoder = new ByteCodec();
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
      tmp.wrap(tag);
      buff.write(tmp.toByteArray());
   }

   @Override
   protected int decodeContent(byte[] buff, int offset) {
      int len = tagEncoder.decode(buff, offset);
      if (!tagEncoder.decoded) {
         return len;
      }
      
      len = valueEncoder.decode(buff, len);
      if (!valueEncoder.decoded) {
         return len;
      }
      return finishDecode(buff, len);
   }
}
