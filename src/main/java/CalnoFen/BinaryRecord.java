package CalnoFen;

import java.util.Vector;

class BinaryRecord {
   public String name = "";
   public boolean enabled = false;
   public byte[] data;

   public BinaryRecord() {
      this.data = EmptyBytes.EMPTY_BYTES;
   }

   public void read(Encoder reader) {
      reader.beginSequence();
      this.name = reader.readString();
      if(reader.peekTag() == 1) {
         this.enabled = reader.readBoolean();
      } else {
         this.enabled = false;
      }

      this.data = reader.readBytes();
      reader.endSequence();
   }

   public void write(ProtoWriter writer) {
      writer.beginSequence();
      writer.writeString(this.name);
      if(this.enabled) {
         writer.writeBoolean(true);
      }

      writer.writeBytes(this.data);
      writer.endSequence();
   }

   public static void readList(Encoder reader, Vector<BinaryRecord> records) {
      readList(reader, 48, records);
   }

   public static void readList(Encoder reader, int tag, Vector<BinaryRecord> records) {
      reader.beginSequence(tag);

      while(reader.hasMore()) {
         BinaryRecord record = new BinaryRecord();
         record.read(reader);
         records.add(record);
      }

      reader.endSequence();
   }

   public static void writeList(Vector<BinaryRecord> records, ProtoWriter writer) {
      writeList(records, 48, writer);
   }

   public static void writeList(Vector<BinaryRecord> records, int tag, ProtoWriter writer) {
      writer.beginTag(tag);

      for(int index = 0; index < records.size(); ++index) {
         records.get(index).write(writer);
      }

      writer.endTag();
   }
}
