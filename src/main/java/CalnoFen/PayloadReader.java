package CalnoFen;

import java.util.Vector;

class PayloadReader {
    
    public Vector<ListItem> elements = null;

    
    public TaggedElement taggedElement = null;

    public void read(Encoder reader){
        // Tag 160 holds a single tagged element, anything else is read as a list
        if (reader.peekTag() == 160) {
            this.taggedElement = new TaggedElement();
            this.taggedElement.read(reader, 160);
        }
        else {
            this.elements = new Vector<ListItem>();
            ListItem.readList(reader, this.elements);
        }
    }
}
