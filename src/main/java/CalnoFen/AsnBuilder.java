/*
 * Builds an ASN.1 encoding with definite lengths in one growing byte buffer. Primitive values are
 * written at once as tag, length and content, while constructed elements stay open on a linked
 * stack of Segment nodes. Each byte written adds to the length of every open node. endTag pops the
 * innermost node and inserts its encoded length after its tag, so begin and end calls must be
 * balanced and nested before toBytes is read.
 */
package CalnoFen;

class AsnBuilder extends AbstractAsnWriter {
   private ByteStream buffer = new ByteStream();
   /**
    * Innermost open element; outer ones are reached through prev, and it is null when nothing is
    * open.
    */
   private Segment top = null;

   private Segment pushNode() {
      Segment node = new Segment();

      if (top == null) {
         top = node;
      } else {
         top.next = node;
         node.prev = top;
         top = node;
      }

      return node;
   }

   private Segment popNode() {
      if (top == null) {
         throw new AsnException(446, "CAsnBuilder: no more element to pop.");
      }

      Segment node = top;
      top = top.prev;
      if (top != null) {
         top.next = null;
      }

      return node;
   }

   private void writeByte(int value) {
      buffer.writeByte((byte) (value & 255));
      addLength(1);
   }

   private void writeBytes(byte[] value) {
      buffer.writeBytes(value);
      addLength(value.length);
   }

   private void writeSlice(byte[] value, long offset) {
      buffer.insert(value, offset);
      addLength(value.length);
   }

   /**
    * Walks outward from the innermost node, so bytes written inside nested elements count toward
    * every enclosing length, not only the nearest.
    */
   private void addLength(int len) {
      for (Segment node = top; node != null; node = node.prev) {
         node.length += len;
      }
   }

   /**
    * Uses the short form below 128. Otherwise the length's bytes fill a 9-byte array from the end
    * and get a 0x80|count prefix; for example, 300 gives 82 01 2C.
    */
   private byte[] encodeLength(long value) {
      if (value < 128L) {
         byte[] v = new byte[]{(byte) ((int) (value & 255L))};
         return v;
      } else {
         byte[] v = new byte[9];
         int i = 0;

         for (i = 8; value > 0L; value >>= 8) {
            v[i] = (byte) ((int) (value & 255L));
            --i;
         }

         v[i] = (byte) (128 | 8 - i);
         return ByteStrings.copy(v, i, v.length - i);
      }
   }

   /**
    * The tag byte is written before the push, so it counts in the parent's length but not in this
    * element's; offset marks where the length bytes will be inserted.
    */
   public void beginTag(int tag) {
      writeByte(tag);
      Segment node = pushNode();
      node.tag = tag;
      node.offset = buffer.position();
   }

   public void endTag() {
      Segment node = popNode();

      if (node.mode == -1L) {
         writeBytes(new byte[0]);
      } else {
         // Inserting after the pop charges the length bytes to the enclosing elements only, since
         // those bytes sit inside the parent's content.
         writeSlice(encodeLength(node.length), node.offset);
      }

   }

   public void beginSequence() {
      beginTag(48);
   }

   public void endSequence() {
      // Only the innermost tag is checked; with nothing open, endTag's pop throws 446 rather than
      // 445.
      if (top != null && top.tag != 48) {
         throw new AsnException(445, "CAsnBuilder: expect Sequence tag to end");
      } else {
         endTag();
      }
   }

   public void beginSet() {
      beginTag(49);
   }

   public void endSet() {
      if (top != null && top.tag != 49) {
         throw new AsnException(445, "CAsnBuilder: expect Set tag to end");
      } else {
         endTag();
      }
   }

   public void writeTagged(int tag, byte[] content) {
      writeByte(tag);
      writeBytes(encodeLength((long) content.length));
      writeBytes(content);
   }

   public void writeRaw(byte[] value) {
      writeBytes(value);
   }

   public void writeInteger(byte[] value) {
      writeTagged(2, value);
   }

   public void writeIntValue(int value) {
      writeTagged(2, encodeInteger((long) value));
   }

   public void writeBoolean(boolean value) {
      if (value) {
         writeTagged(1, new byte[]{-1});
      } else {
         writeTagged(1, new byte[]{0});
      }

   }

   public void writeNull() {
      writeTagged(5, new byte[0]);
   }

   public void writeBitString(byte[] value) {
      writeTaggedPadded(3, value);
   }

   /**
    * For BIT STRING, the leading zero byte is the count of unused bits in the last byte.
    */
   public void writeTaggedPadded(int tag, byte[] content) {
      byte[] v = new byte[content.length + 1];
      v[0] = 0;
      System.arraycopy(content, 0, v, 1, content.length);
      writeTagged(tag, v);
   }

   public void writeOctetString(byte[] value) {
      writeTagged(4, value);
   }

   public void writeOctetText(String value) {
      writeTagged(4, ByteStrings.stringToBytes(value));
   }

   public void writeUtf8String(String val) {
      writeTagged(12, ByteStrings.stringToUtf8Bytes(val));
   }

   public void writeIA5String(String val) {
      writeTagged(22, ByteStrings.stringToBytes(val));
   }

   public void writeT61String(String val) {
      writeTagged(20, ByteStrings.stringToBytes(val));
   }

   public void writeBmpString(String val) {
      // Each UTF-16 char becomes two big-endian bytes; 'A' gives 00 41.
      byte[] v = new byte[val.length() * 2];

      for (int i = 0; i < val.length(); ++i) {
         int ch = val.charAt(i) & '\uffff';
         v[i * 2] = (byte) (ch >> 8 & 255);
         v[i * 2 + 1] = (byte) (ch & 255);
      }

      writeTagged(30, v);
   }

   public void writePrintableString(String val) {
      if (!isPrintable(val)) {
         throw new AsnException(445, "CAsnBuilder: invalid printable string \'" + val + "\'");
      } else {
         writeTagged(19, ByteStrings.stringToBytes(val));
      }
   }

   public void writeTime(String val) {
      // Thirteen characters, as in YYMMDDHHMMSSZ, selects UTCTime; any other length is written as
      // GeneralizedTime.
      if (val.length() == 13) {
         writeUtcTime(val);
      } else {
         writeGeneralizedTime(val);
      }

   }

   public void writeUtcTime(String val) {
      writeTagged(23, ByteStrings.stringToBytes(val));
   }

   public void writeGeneralizedTime(String val) {
      writeTagged(24, ByteStrings.stringToBytes(val));
   }

   public void writeObjectIdentifierText(String text) {
      writeOid(6, text);
   }

   public void writeOid(int tag, String text) {
      // Each arc must parse as a decimal, or error 445 is thrown. At least two arcs are needed,
      // because the first two are read unconditionally.
      String[] s = ByteStrings.splitString(text, ".", true, false);
      long[] oid = new long[s.length];

      for (int i = 0; i < s.length; ++i) {
         try {
            oid[i] = ByteStrings.parseDecimal(s[i]);
         } catch (Exception e) {
            throw new AsnException(445, "CAsnBuilder: invalid OID string \"" + text + "\"");
         }
      }

      ByteStream buff = new ByteStream();
      // The first two arcs share one byte, computed as 40*first+second; 1.2 gives 42.
      buff.writeByte((byte) ((int) (oid[0] * 40L + oid[1] & 255L)));

      for (int i = 2; i < oid.length; ++i) {
         long v = oid[i];
         long k;

         // k ends as the largest power of 128 not above v, and every base-128 digit except the
         // last gets 0x80. For example, 840 gives 0x86 then 0x48.
         for (k = 1L; k * 128L <= v; k *= 128L) {
            ;
         }

         for (; k > 1L; k /= 128L) {
            buff.writeByte((byte) ((int) (v / k | 128L)));
            v -= v / k * k;
         }

         buff.writeByte((byte) ((int) (v & 255L)));
      }

      writeTagged(tag, buff.toByteArray());
   }

   public byte[] toBytes() {
      return buffer.toByteArray();
   }

   public static boolean isPrintable(String text) {
      for (int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         // Besides isPrintableChar's set, '*', '&', '@' and '_' are accepted, and an empty string
         // passes.
         if (!isPrintableChar(c) && c != '*' && c != '&' && c != '@' && c != '_') {
            return false;
         }
      }

      return true;
   }

   private static boolean isPrintableChar(char c) {
      return 'a' <= c && c <= 'z' || 'A' <= c && c <= 'Z' || '0' <= c && c <= '9' || c == ' ' || c == '\'' || c == '(' || c == ')' || c == '+' || c == ',' || c == '.' || c == '/' || c == ':' || c == '=' || c == '?' || c == '-';
   }

   private static byte[] encodeInteger(long value) {
      byte[] us = new byte[16];
      int pos;
      int i;
      // For a negative value, leading 0xFF bytes are dropped while the next byte still has its top
      // bit set, which keeps the sign. -129 gives FF 7F, and -1 gives FF.
      if (value < 0L) {
         for (pos = 0; pos < 8; ++pos) {
            us[pos] = (byte) ((int) (value >> (8 - pos - 1) * 8 & 255L));
         }

         pos = 0;

         // skip redundant leading 0xFF bytes
         for (i = 0; i < 7; ++i) {
            if (us[i] != -1 || (us[i + 1] & 128) != 128) {
               break;
            }

            ++pos;
         }

         return ByteStrings.copy(us, pos, 8 - pos);
      } else if (value < 128L) {
         byte[] r = new byte[]{(byte) ((int) (value & 255L))};
         return r;
      } else {
         for (pos = 8; value > 0L; value >>= 8) {
            us[pos] = (byte) ((int) (value & 255L));
            --pos;
         }

         // If the top byte has bit 0x80 set, a zero byte is placed before it so the value stays
         // positive; 200 gives 00 C8, while 300 gives 01 2C.
         if ((us[pos + 1] & 128) != 0) {
            us[pos] = 0;
            --pos;
         }

         return ByteStrings.copy(us, pos + 1, 8 - pos);
      }
   }
}
