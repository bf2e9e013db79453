/*
 * Reads one encoded sequence into a name, a body and optional child values. The reader must be
 * positioned at the sequence, and the sequence it opens is closed before returning.
 */
package CalnoFen;

class TaggedValue2 {
    public String name = "";
    public TaggedBody payload = new TaggedBody();
    public TagList children = null;
    public boolean valid = true;

    public void readFrom(Encoder reader) {
        reader.beginSequence();
        this.name = reader.readString();
        this.payload.readFrom(reader);
        // children stays null when nothing follows the body. Otherwise it is created, even if the
        // wrapped sequence turns out to be empty.
        if (reader.hasMore()) {
            this.children = new TagList();
            // A constructed element (0x20 bit) holds the values inside tag 160
            if ((reader.peekTag() & 0x20) == 32) {
                reader.beginSequence(160);
                while (reader.hasMore()) {
                    this.children.add(reader.readEncoded());
                }
                reader.endSequence();
            } else {
                this.children.add(reader.readEncoded());
            }
        }
        reader.endSequence();
    }
}
