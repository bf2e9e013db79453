package CalnoFen;

import java.util.Vector;

/**
 * This is the in-memory representation of an entry, including its meta-data.
 */
class SerializedEntry {

    public byte[] prefix = null;
    public EntryMeta meta = new EntryMeta();
    public AlgorithmIdentifier flags = new AlgorithmIdentifier();
    public byte[] payload = EmptyBytes.EMPTY_BYTES;
    public Vector<EntryItem> entries = null;
    public byte[] suffix = EmptyBytes.EMPTY_BYTES;
    
    /**
     * Read this entry from the given encoder.
     * @param buffer The encoder to read from.
     */
    public void readFrom(Encoder buffer) {
        
        buffer.beginSequence(); {
            buffer.beginSequence();
            
            buffer.beginSequence(); {
                this.meta.readFrom(buffer);
            }
            buffer.endSequence();
            
            this.prefix = buffer.readBytes();
            this.flags.decode(buffer);
            this.payload = buffer.readBytes();

            // Optional tagged list of entries.
            if(buffer.hasMore()) {
                buffer.beginSequence(0xA0);
                this.entries = new Vector<EntryItem>();
                buffer.beginSequence(); {
                    while(buffer.hasMore()) {
                        EntryItem entry = new EntryItem();
                        entry.readFrom(buffer);
                        this.entries.add(entry);
                    }
                }
                buffer.endSequence();
                buffer.endSequence();
            }
            buffer.endSequence();
            this.suffix = buffer.readBytes();
        }
        buffer.endSequence();
    }

} // end class
