package CalnoFen;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class LimitedInputStream extends ByteArrayInputStream
{
    private int limit;
    private int count;
    private ByteArrayInputStream source;
    
    public LimitedInputStream(final ByteArrayInputStream source, final int limit) {
        super(new byte[0]);
        this.limit = limit;
        this.count = 0;
        this.source = source;
    }
    
    @Override
    public synchronized int read() {
        int read = -1;
        if (this.count < this.limit) {
            read = this.source.read();
            if (read != -1) {
                ++this.count;
            }
        }
        return read;
    }
    
    @Override
    public int read(final byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }
    
    @Override
    public synchronized int read(final byte[] buffer, final int offset, final int length) {
        int read = -1;
        if (this.count + length <= this.limit) {
            read = this.source.read(buffer, offset, length);
            if (read != 0 && read != -1) {
                this.count += length;
            }
        }
        else {
            read = this.source.read(buffer, offset, this.limit - this.count);
            if (read != 0 && read != -1) {
                this.count = this.limit;
            }
        }
        return read;
    }
    
    @Override
    public long skip(final long n) {
        long skipped = 0L;
        if (this.count + n <= this.limit) {
            skipped = this.source.skip(n);
            this.count += (int)skipped;
        }
        else {
            skipped = this.limit - this.count;
            skipped = this.source.skip(skipped);
            this.count += (int)skipped;
        }
        return skipped;
    }
    
    @Override
    public synchronized int available() {
        return Math.min(this.limit - this.count, this.source.available());
    }
}
