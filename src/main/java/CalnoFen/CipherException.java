package CalnoFen;

/**
 * Coded exception of the component library (int code + message, unchecked).
 */
public class CipherException extends ApiException {
    public CipherException(Throwable cause, int code, String message) {
        super(cause, code, message);
    }

    public CipherException(int code, String message) {
        super(code, message);
    }

    public CipherException(String message) {
        super(message);
    }

    public CipherException(Throwable cause) {
        super(cause, 0, getMessage2(cause));
    }
}
