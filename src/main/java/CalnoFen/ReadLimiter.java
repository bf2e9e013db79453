package CalnoFen;

class ReadLimiter
{
    /**
     * Do not write to this buffer directly, use {@link #readInto(byte[], int, int) } method
     */
    private TextBuffer buffer = new TextBuffer();

    /**
     * Number of bytes per chunk to read.
     */
    private int remaining;

    /**
     * Offset in the buffer of the first unread element.
     */
    private int consumed;

    public ReadLimiter()
    {
        reset();
    }

    /**
     * Whether no number of bytes to read is set.
     */
    public boolean isDone()
    {
        return remaining == 0;
    }

    /**
     * Resets the reader.
     */
    public void reset()
    {
        buffer.clear();
        remaining = 0;
        consumed = 0;
    }

    /**
     * Sets up the number of bytes to read.
     *
     * @param limit number of bytes to read
     */
    public void setLimit(int limit)
    {
        this.remaining = limit;
    }

    /**
     * Appends {@code data} to the buffer and passes each complete chunk of {@link #remaining} bytes to {@link #onChunk(byte[], int, int)}.
     *
     * @param data   array with data to be read
     * @param offset offset in the array from which to read
     * @param length number of elements available in the array to read (starting from {@code offset})
     * @return number of bytes read.
     */
    public int readInto(byte[] data, int offset, int length)
    {
        int initialOffset = offset;
        buffer.append(java.util.Arrays.copyOfRange(data, offset, offset + length), length);
        while (remaining > 0 && length > 0)
        {
            int unconsumed = buffer.size() - consumed;
            if (remaining > unconsumed)
            {
                // we didn't read enough
                offset += length;
                length = 0;
            }
            else
            {
                // we have read enough to satisfy the limit, remove extra bytes
                int used = length + remaining + consumed - buffer.size();
                offset += used;
                length -= used;
                int desired = remaining;
                onChunk(buffer.getBytes(), consumed, desired);
                consumed += desired;
            }
        }
        return offset - initialOffset;
    }

    /**
     * This method is invoked every time a chunk of {@code length} bytes is read from
     * the current {@code buffer} data provided in the {@link #readInto(byte[], int, int)} method call.
     */
    public void onChunk(byte[] buffer, int offset, int length)
    {
    }
}
