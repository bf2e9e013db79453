/*
 * Reads a tagged sequence from an Encoder, keeping its string identifier and byte value.
 */
package CalnoFen;

class ContentHolder
{
    

    
    public String identifier = "";

 
    public byte[] value = EmptyBytes.EMPTY_BYTES;

    
    public void read(Encoder reader,int tag)
    {
        
        reader.beginSequence(tag);

        this.identifier = reader.readString();
        this.value = reader.readBytes();

        
        reader.endSequence();

    }
}
