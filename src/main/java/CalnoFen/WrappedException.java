package CalnoFen;

/**
 * Request error carrying a plain message, or wrapping another exception with its message.
 */
public class WrappedException extends RequestException {
    public WrappedException(String msg) {
        super("", msg);
    }

    public WrappedException(Exception cause) {
        super(cause.getClass().getSimpleName(), ApiException.getMessage2(cause), cause);
    }
}
