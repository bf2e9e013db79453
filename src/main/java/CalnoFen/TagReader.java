/*
 * Reads a sequence holding up to three optional integers in a fixed order. Each integer is taken
 * only when the next tag matches; absent ones keep their current values, which are 0 on a new
 * instance.
 */
package CalnoFen;

class TagReader {
    public int typeId = 0;
    public int minVersion = 0;
    public int maxVersion = 0;

    public void readFrom(Encoder decoder) 
    {
        decoder.beginSequence();
        
        // Each check looks only at the next tag, so the fields must appear in this order. A field
        // that comes out of order is left unread.
        if( decoder.hasMore() ) {
            if( decoder.peekTag() == 2 ) {
                typeId = decoder.readInteger();
            }
        }
        
        if( decoder.hasMore() ){
            if( decoder.peekTag() == 128 ) {
                minVersion = decoder.readInteger();
            }
        }
        
        if( decoder.hasMore() ){
            if( decoder.peekTag() == 129 ) {
                maxVersion = decoder.readInteger();
            }
        }
        
        decoder.endSequence();
        
    }
}
