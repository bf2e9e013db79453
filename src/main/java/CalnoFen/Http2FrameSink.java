package CalnoFen;

/**
 * Interface, which determines frame sink
 */
public interface Http2FrameSink {
    void writeFrame(byte[] bytes);
    void writePayload(byte[] bytes);
    void writeError(int code, String description);
}
