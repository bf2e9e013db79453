/*
 * Declares five accept overloads for record and field events; three of them also take a boolean
 * array named error.
 */
package CalnoFen;

public interface RecordSink2
{
    void accept( int fieldNo, boolean[] error );
    void accept( int recNo );
    void accept( String fieldName, int recNo, int length, String value, boolean[] error );
    void accept( String[] values, boolean[] error );
    void accept( byte[] data, String fileName, long fileSize, int recNo );
}
