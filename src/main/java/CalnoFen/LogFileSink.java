/*
 * Contract for a log output target: writes headers, blocks and chunks, and reports open state and
 * availability.
 */
package CalnoFen;

public interface LogFileSink
{
    void writeBlock( String line, byte[] numBytes, int loops, int count );
    boolean isOpen();
    void writeChunk( String ch, byte[] numBytes, int loops, int count );
    int available();
    void writeHeader( int cols, String names, String types );

}
