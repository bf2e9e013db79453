/*
 * Converts a JDBC Blob value into its binary input stream; null stays null, any other non-Blob
 * value is returned unchanged, and any failure while opening the stream becomes a
 * ProcessingException.
 */
package CalnoFen;

import java.sql.Blob;

class BlobToStreamConverter implements ValueCaster {

    @Override
    public Object cast(Object source, ColumnDefs type) throws Exception{
        if (source == null) {
            return null;
        }

        try{
            if (! (source instanceof Blob)) {
                return source;
            }
            return ((Blob)source).getBinaryStream();
        } catch (Exception e) {
                throw new ProcessingException("Blob2BinaryStreamCast", e.getMessage());
        }
    }
}
