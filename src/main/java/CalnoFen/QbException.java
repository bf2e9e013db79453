package CalnoFen;

/**
 * Error reported by QuickBooks or raised while building a qbXML request: status code + message.
 * The three-argument form appends a detail (a field name, the response XML) to the message.
 */
public class QbException extends AsnException {
    public QbException(int code, String message) {
        super(code, message);
    }

    public QbException(int code, String message, String detail) {
        super(code, detail == null ? message : message + detail);
    }
}
