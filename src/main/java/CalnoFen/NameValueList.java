/*
 * Holds an ordered list of records, each a list of attribute type/value pairs, and converts it
 * between three forms. The first is an encoded sequence, read through Encoder and written through
 * ProtoWriter. The second is a comma-separated "type=value" text, read by parse, and the third is
 * a display string built by format. encodeString chains parse and writeWithTag, decodeToString
 * chains read and format, and both default paths use tag 48.
 */
package CalnoFen;

import java.util.Vector;

class NameValueList {
   public Vector<ListRecord> entries = new Vector<>();

   public void read(Encoder encoder) {
      this.readWithTag(encoder, 48);
   }

   public void readWithTag(Encoder encoder, int tag) {
      encoder.beginSequence(tag);

      // Reads records until the encoder reports no more. Records are appended to any already
      // present, so an empty sequence leaves entries unchanged.
      while(encoder.hasMore()) {
         ListRecord record = new ListRecord();
         record.read(encoder);
         this.entries.add(record);
      }

      encoder.endSequence();
   }

   public void write(ProtoWriter result) {
      this.writeWithTag(result, 48);
   }

   public void writeWithTag(ProtoWriter result, int tag) {
      result.beginSequence(tag);

      for(int i = 0; i < this.entries.size(); ++i) {
         this.entries.get(i).write(result);
      }

      result.endSequence();
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof NameValueList)) {
         return false;
      } else {
         NameValueList other = (NameValueList)o;
         int size = this.entries.size();
         if (other.entries.size() != size) {
            return false;
         } else {
            // Every record must occur in the other list, in any order
            for(int i = 0; i < size; ++i) {
               ListRecord expected = this.entries.get(i);
               boolean found = false;

               // Only membership is checked, so repeats are not counted: [A, A] equals [A, B],
               // though [A, B] does not equal [A, A].
               for(int j = 0; j < size; ++j) {
                  if (expected.equals((ListRecord)other.entries.get(j))) {
                     found = true;
                     break;
                  }
               }

               if (!found) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   @Override
   public String toString() {
      return this.format(false, false);
   }

   public String format(boolean forHumans, boolean addCommaFirst) {
      String result = "";

      for(int i = 0; i < this.entries.size(); ++i) {
         ListRecord record = this.entries.get(i);
         String line = "";

         for(int j = 0; j < record.items.size(); ++j) {
            AttributeTypeAndValue attribute = record.items.get(j);
            String type = attribute.type;
            boolean known = false;
            // Known types are replaced by their table name whatever forHumans is; forHumans only
            // changes how the value of an unknown type is shown.
            if (OidTable.lookup(type) != null) {
               type = OidTable.lookup(type);
               known = true;
            }

            String value;
            if (known || !forHumans) {
               value = attribute.value;
            } else {
               // In human form, an unknown type shows its encoded bytes as hex after "#" instead
               // of the stored value.
               value = "#" + ByteStrings.toHex(attribute.encoded);
            }

            line = line + (line.length() > 0 ? " " : "") + type + "=" + value;
         }

         // Prepending reverses the record order: records "CN=a" then "O=b" give "O=b, CN=a".
         if (addCommaFirst) {
            result = line + (result.length() > 0 ? ", " : "") + result;
         } else {
            result = result + (result.length() > 0 ? ", " : "") + line;
         }
      }

      return result;
   }

   /**
    * Works in one pass, splitting on '=' and on commas outside quotes. Spaces are dropped from
    * names but kept in values, and quote characters stay in the value. For example, "CN=a, O=b"
    * yields CN="a" and O="b", each as its own one-item record.
    */
   public void parse(String text) {
      StringBuffer name = new StringBuffer();
      StringBuffer value = new StringBuffer();
      boolean inName = true;
      boolean inQuotes = false;
      boolean complete = false;

      for(int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if (inName) {
            if (c == '=') {
               inName = false;
            } else if (c != ' ') {
               name.append(c);
            }
         } else {
            if (inQuotes) {
               if (c == '"') {
                  inQuotes = false;
                  value.append(c);
               } else {
                  value.append(c);
               }
            } else if (c == '"') {
               inQuotes = true;
               value.append(c);
            } else if (c == ',') {
               inName = true;
               complete = true;
            } else {
               value.append(c);
            }

            // The last character closes the final pair. Text ending before any '=', such as "CN",
            // adds no record.
            if (i == text.length() - 1) {
               complete = true;
            }

            if (complete) {
               ListRecord record = new ListRecord();
               AttributeTypeAndValue attribute = new AttributeTypeAndValue();
               attribute.type = name.toString();
               attribute.value = value.toString();
               record.items.add(attribute);
               this.entries.add(record);
               complete = false;
               name = new StringBuffer();
               value = new StringBuffer();
            }
         }
      }

   }

   public static byte[] encodeString(String text) {
      NameValueList list = new NameValueList();
      list.parse(text);
      ProtoWriter writer = new ProtoWriter();
      list.writeWithTag(writer, 48);
      return writer.toByteArray();
   }

   public static String decodeToString(byte[] bytes, boolean forHumans, boolean addCommaFirst) {
      NameValueList list = new NameValueList();
      list.read(new Encoder(bytes));
      return list.format(forHumans, addCommaFirst);
   }
}
