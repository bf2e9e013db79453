package CalnoFen;

/**
 * Coded exception of the component library (int code + message, unchecked).
 */
public class AsnException extends ApiException {
    public AsnException(Throwable cause, int code, String message) {
        super(cause, code, message);
    }

    public AsnException(int code, String message) {
        super(code, message);
    }

    public AsnException(String message) {
        super(message);
    }

    public AsnException(Throwable cause) {
        super(cause, 0, getMessage2(cause));
    }
}
