/*
 * Holds a header container and three byte fields, read from and written to a single sequence. The
 * fields are handled in a fixed order: header, first, second, third.
 */
package CalnoFen;

class SerializedBlock2
{
    public Container header = new Container();
    public byte[] first = EmptyBytes.EMPTY_BYTES;
    public byte[] second = EmptyBytes.EMPTY_BYTES;
    public byte[] third = EmptyBytes.EMPTY_BYTES;


    public void readFrom(Encoder ireader)
    {
        // Fields are read in the same order writeTo emits them, each one replacing the empty
        // default.
        ireader.beginSequence();

        header.read(ireader);
        first = ireader.readBytes();
        second = ireader.readBytes();
        third = ireader.readBytes();

        ireader.endSequence();
    }

    public void writeTo(AsnBuilder iwriter)
    {
        iwriter.beginSequence();
        header.writeTo(iwriter);
        iwriter.writeOctetString(first);
        iwriter.writeOctetString(second);
        iwriter.writeInteger(third);
        iwriter.endSequence();
    }
}
