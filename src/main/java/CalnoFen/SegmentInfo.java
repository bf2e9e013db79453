/*
 * Holds a header, a body and three byte arrays, all empty until readFrom fills them from one
 * encoded structure.
 */
package CalnoFen;

class SegmentInfo {

    public Container header = new Container();
    public Container body = new Container();
    public byte bodyBytes[] = EmptyBytes.EMPTY_BYTES;
    public byte trailerBytes[] = EmptyBytes.EMPTY_BYTES;
    public byte headerBytes[] = EmptyBytes.EMPTY_BYTES;

    // reads the parts in their encoded order
    public void readFrom(Encoder reader) {
        reader.beginSequence();
        // The integer and a later byte field are read only to advance past them. The reads must
        // follow the encoded order exactly, inside two nested sequences.
        reader.readInteger();
        reader.beginSequence();
        this.header.read(reader);
        this.headerBytes = reader.readBytes();
        this.body.read(reader);
        this.bodyBytes = reader.readEncoded();
        reader.readBytes();
        this.trailerBytes = reader.readBytes();
        reader.endSequence();
        reader.endSequence();
    }
}
