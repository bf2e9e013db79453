/*
 * Compresses data one chunk at a time through a deflater stream that writes into a shared
 * ChunkBuffer, and adds or removes a four-byte trailer on compressed blocks. Chunks must be passed
 * to compressChunk in order on one instance. Each call returns what the buffer holds after that
 * chunk is flushed, or after the stream is closed when isLast is set.
 */
package CalnoFen;

class DeflateCodec{
    
    private final static byte[] syncTrailer = { 0x0, 0x0, (byte) 0xff, (byte) 0xff };
    private ChunkBuffer outBuffer = null;
    private SyncDeflaterStream deflater = null;
    
    public DeflateCodec()
    {
        this.outBuffer = new ChunkBuffer();
        this.deflater = new SyncDeflaterStream(outBuffer);
    }
        
    public byte[] compressChunk(byte[] chunk,int pos,int len,boolean isLast)
    {
        try {
            deflater.write(chunk,pos,len);
            // The last chunk closes the stream. Every other chunk is flushed, so its output
            // reaches outBuffer before takeBytes collects it.
            if(isLast) deflater.close();
            else deflater.flush();
            return this.outBuffer.takeBytes();
        } 
        catch( Exception ex ) {
            throw new EdiParseException(0, "Failed to compress the data: "+EdiParseException.getMessage2(ex) );
        }
    }
    
    /**
     * Removes the four trailer bytes when data ends with them. Otherwise it returns a copy one
     * byte longer whose last byte is 0x00. Null or empty input is returned unchanged. Example: 10
     * bytes ending in the trailer give 6 bytes, and 10 bytes that don't end in it give 11.
     */
    public static byte[] stripTrailer(byte[] data)
    {
        if( data != null && data.length !=  0 ){
            if( ByteStrings.endsWith(data,syncTrailer) ) {
                byte[] result = ByteStrings.copy(data, 0, data.length-4); 
                return result;
            }
            byte[] result = new byte[data.length+1];
            System.arraycopy(data, 0, result, 0, data.length);
            result[data.length] = 0x00;
            return result;
        }
        return data;
    }
    
    /**
     * Adds the trailer only when it is not already there, so a second call returns its input
     * unchanged. Null is returned as is, and an empty array becomes just the four trailer bytes.
     */
    public static byte[] appendTrailer(byte[] data)
    {
        if( data != null && !ByteStrings.endsWith(data,syncTrailer)){
            byte[] result = new byte[data.length+4];
            System.arraycopy(data, 0, result, 0, data.length);
            System.arraycopy(syncTrailer,0,result,data.length,syncTrailer.length);
            return result;
        }            
        return data;
    }        
}
