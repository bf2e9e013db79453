/*
 * Frames outgoing messages with a two-byte big-endian length, and on receipt reads that length,
 * which may span several onData calls, and passes each payload chunk to the sink until the
 * announced count is used up. writeFrame resets the receive counters, so each send starts a fresh
 * receive state. Errors are forwarded to the sink, and the other callbacks do nothing.
 */
package CalnoFen;

/**
 * Sends and receives messages prefixed with a two-byte length.
 */
class LengthPrefixedWriter extends MessageChannel
{
    private FrameListener sink;
    /**
     * Payload bytes still expected. It starts as the parsed length and drops by each delivered
     * chunk.
     */
    private int bytesRemaining;
    private int lengthBytesRead;

    public LengthPrefixedWriter(Object keyStoreProvider, FrameListener sink)
    {
        super(null, keyStoreProvider);
        this.sink = sink;
        bytesRemaining = 0;
        lengthBytesRead = 0;
    }

    public void writeFrame(byte message[])
    {
        bytesRemaining = 0;
        lengthBytesRead = 0;
        ByteArrayBuilder buf = new ByteArrayBuilder();
        // The high byte is written first, and only the low 16 bits of the length are sent.
        buf.append((byte)(message.length >> 8 & 255));
        buf.append((byte)(message.length & 255));
        buf.append(message);
        send(buf.toByteArray());
    }

    @Override
    public void onStatus(int id, String name)
    {
    }

    @Override
    public void onText(String data)
    {
    }

    @Override
    public void onRecord(byte data[], String opCode, String clusterId, String columnName, boolean columnsReceived[])
    {
    }

    @Override
    public void onClose()
    {
    }

    @Override
    public void onData(byte data[], boolean valid)
    {
        int i = 0;
        // Read the two length bytes first
        for(; lengthBytesRead < 2 && i < data.length; i++)
        {
            lengthBytesRead++;
            // The first byte is shifted by 8 and the second by 0, so bytes 0x01, 0x02 give 258.
            bytesRemaining |= (0xff & data[i]) << 8 * (2 - lengthBytesRead);
        }

        // A chunk holding only length bytes delivers nothing until more data arrives.
        if(lengthBytesRead == 2 && i < data.length)
        {
            // Drops the length bytes read from this chunk, so the sink gets only payload.
            if(i > 0)
            {
                byte newData[] = new byte[data.length - i];
                System.arraycopy(data, i, newData, 0, newData.length);
                data = newData;
            }
            sink.onFrame(data, getSender(), getReceiver());
            bytesRemaining -= data.length;
            if(bytesRemaining <= 0)
                try
                {
                    finish(false, false);
                } catch(EdiParseException e)
                {
                    // Ignored, the frame has already been delivered
                }
        }
    }

    @Override
    public void onWarning(int nodeId, String context)
    {
    }

    @Override
    public void onError(int nodeId, String context)
    {
        this.sink.onError(nodeId, context);
    }

}
