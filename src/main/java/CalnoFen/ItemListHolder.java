/*
 * Reads and writes a nested sequence: an outer sequence holding an inner sequence of SequenceEntry
 * items and, only when present, a second sequence of OptionalEntry values.
 */
package CalnoFen;

class ItemListHolder {

    public java.util.Vector<SequenceEntry> items;
    public java.util.Vector<OptionalEntry> optionalEntries;

    public ItemListHolder(){
         this.items = new java.util.Vector<SequenceEntry>();
          // Null marks the optional block as absent. writeTo checks it, so a read followed by a
          // write keeps whether the block existed.
          this.optionalEntries = null;
    }

    public void readFrom(Encoder reader) {

        reader.beginSequence();
        reader.beginSequence();
        // Entries are appended to items without clearing it first.
        while(reader.hasMore()) {
            SequenceEntry val = new SequenceEntry();
            val.readFrom(reader);
            this.items.add(val);
        }
        reader.endSequence();
        // Anything left after the inner sequence is taken as the optional block.
        if(reader.hasMore()) {
            this.optionalEntries = new java.util.Vector<OptionalEntry>();
            reader.beginSequence();
            OptionalEntry.readAll(reader, this.optionalEntries);
            reader.endSequence();
        }
        reader.endSequence();
    }

    public void writeTo(ProtoWriter writer) {

        writer.beginSequence();
        writer.beginSequence();
        for(int i = 0; i< this.items.size(); i++)
            this.items.get(i).writeTo(writer);
        writer.endSequence();
        if(this.optionalEntries != null) {
            writer.beginSequence();
            OptionalEntry.writeAll(this.optionalEntries, writer);
            writer.endSequence();
        }
        writer.endSequence();
    }
}
