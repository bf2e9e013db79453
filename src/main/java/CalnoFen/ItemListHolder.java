package CalnoFen;

class ItemListHolder {

    public java.util.Vector<SequenceEntry> items;
    public java.util.Vector<OptionalEntry> optionalEntries;

    public ItemListHolder(){
         this.items = new java.util.Vector<SequenceEntry>();
          this.optionalEntries = null;
    }

    public void readFrom(Encoder reader) {

        reader.enterSequence();
        reader.enterSequence();
        while(reader.hasMore()) {
            SequenceEntry val = new SequenceEntry();
            val.readFrom(reader);
            this.items.add(val);
        }
        reader.exitSequence();
        if(reader.hasMore()) {
            this.optionalEntries = new java.util.Vector<OptionalEntry>();
            reader.enterSequence();
            OptionalEntry.readAll(reader, this.optionalEntries);
            reader.exitSequence();
        }
        reader.exitSequence();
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
