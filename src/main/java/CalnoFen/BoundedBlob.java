/*
 * Caps how many bytes can be read from a wrapped Blob. length reports at most the limit. getBytes
 * keeps a running count across calls and shortens the request that would cross the limit. Both
 * stream methods wrap the source stream in a LimitedInputStream with the same limit. Searching and
 * writing throw, and truncate only moves the cap.
 */
package CalnoFen;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class BoundedBlob implements Blob {
    private int limit;
    private int consumed;
    private Blob source;

    public BoundedBlob(Blob source, int limit) {
        this.source = source;
        this.limit = limit;
        this.consumed = 0;
    }

    @Override
    public long length() throws SQLException {
        // Returns the smaller of the source length and the limit, and ignores how much getBytes
        // has already consumed. For example, a 50-byte source with limit 20 reports 20.
        return this.source.length() > this.limit ? this.limit : source.length();
    }

    @Override
    public byte[] getBytes(long pos, int length) throws SQLException {
        byte[] result = null;
        // consumed is one total shared by all getBytes calls, whatever pos each asks for. With
        // limit 10 and consumed 6, a request for 8 bytes takes the else branch and reads only 4.
        // Every later call then asks the source for 0 bytes.
        if (this.consumed + length <= this.limit) {
            result = this.source.getBytes(pos, length);
            this.consumed += length;
        } else {
            int capacity = this.limit - this.consumed;
            result = this.source.getBytes(pos, capacity);
            this.consumed = this.limit;
        }


        return result;
    }

    @Override
    public InputStream getBinaryStream() throws SQLException {
        // The source stream is cast to ByteArrayInputStream, so the source must return one. The
        // stream is bounded by limit alone, not by consumed.
        return new LimitedInputStream((ByteArrayInputStream) this.source.getBinaryStream(), this.limit);
    }

    @Override
    public long position(byte[] pattern, long start) throws SQLException {
        throw ConnectionUtils.unsupported("position() is not supported.");
    }

    @Override
    public long position(Blob pattern, long start) throws SQLException {
        throw ConnectionUtils.unsupported("position() is not supported.");
    }

    @Override
    public int setBytes(long pos, byte[] bytes) throws SQLException {
        throw ConnectionUtils.unsupported("setBytes() is not supported.");
    }

    @Override
    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        throw ConnectionUtils.unsupported("setBytes() is not supported.");
    }

    @Override
    public OutputStream setBinaryStream(long pos) throws SQLException {
        throw ConnectionUtils.unsupported("setBinaryStream() is not supported.");
    }

    @Override
    public void truncate(long len) throws SQLException {
        // Only the cap changes, narrowed to int. The source and consumed stay as they are.
        this.limit = (int) len;
    }

    @Override
    public void free() throws SQLException {


    }

    @Override
    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        return new LimitedInputStream((ByteArrayInputStream) this.source.getBinaryStream(pos, length), this.limit);
    }
}
