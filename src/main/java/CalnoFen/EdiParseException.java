package CalnoFen;

/**
 * Coded exception of the component library (int code + message, unchecked).
 */
public class EdiParseException extends ApiException {
    public EdiParseException(Throwable cause, int code, String message) {
        super(cause, code, message);
    }

    public EdiParseException(int code, String message) {
        super(code, message);
    }

    public EdiParseException(String message) {
        super(message);
    }

    public EdiParseException(Throwable cause) {
        super(cause, 0, getMessage2(cause));
    }
}
