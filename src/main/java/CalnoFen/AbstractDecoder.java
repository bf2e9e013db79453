/*
 * Holds the shared state of a decoder that reads bytes from an input slice set by the caller and
 * stages its output in a BitOutputBuffer, which callers drain through read or flushAndWrite.
 * Subclasses supply decodeBlock. mode is 0 after reset, becomes 1 or 3 through the mark methods,
 * and isFinished reports mode 2 with nothing left staged.
 */
package CalnoFen;

abstract class AbstractDecoder
{
    byte[] window;
    int windowPos;
    int windowLen;
    byte[] inputBuf;
    int inputPos;
    int inputLimit;
    long totalRead;
    BitOutputBuffer decoder;
    int mode;

    public void reset()
    {
        this.mode = 0;
        this.totalRead = 0;
        this.decoder.reset();

        this.windowPos = 1;
        this.windowLen = 1;
    }

    public boolean isInputExhausted()
    {
        return this.inputPos == this.inputLimit && this.decoder.isEmpty();
    }

    public boolean isFinished()
    {
        return this.mode == 2 && this.decoder.isEmpty();
    }

    public boolean isInitial()
    {
        return this.mode == 0 && this.decoder.isEmpty();
    }

    public int read( byte[] buffer, int offset, int length )
    {
        int bytesRead = this.decoder.readInto( buffer, offset, length );
        this.totalRead += bytesRead;

        return bytesRead;
    }

    public int flushAndWrite( byte[] buffer, int offset, int length )
    {
        // Only when bits are pending, this appends three zero bits, flushes the bit buffer, then
        // writes a 16-bit zero followed by its 16-bit ones' complement, 65535, before handing
        // staged bytes to the caller.
        if ( this.decoder.bitCount > 0 )
        {
            this.decoder.writeBits( 0, 3 );
            this.decoder.flushBits();
            this.decoder.writeBits( 0, 16 );
            this.decoder.writeBits( 65535, 16 );
        }

        return this.decoder.readInto(buffer, offset, length);
    }

    public abstract int decodeBlock( byte[] buffer, int offset, int length )
        throws EdiParseException;

    public void setInput( byte[] buffer, int offset, int length )
    {
        this.inputBuf = buffer;
        this.inputPos = offset;
        this.inputLimit = offset + length;
    }

    public void markStageOne()
    {
        this.mode = 1;
    }

    public void markStageThree()
    {
        this.mode = 3;
    }

    int readByte()
    {
        // Returns the next input byte as 0 to 255 and advances, so a stored -1 comes back as 255.
        // Once inputPos reaches inputLimit it returns -1 without advancing.
        return this.inputPos < this.inputLimit ? this.inputBuf[(this.inputPos++)] & 255 : -1;
    }
}
