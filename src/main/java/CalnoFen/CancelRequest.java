package CalnoFen;

/**
 * Signal of rsb:break: ends the enclosing enumeration, which catches it; also the reason given when a cursor is cancelled.
 */
public class CancelRequest extends ConditionException {
    public CancelRequest(Element element) {
        super("rsb:break", "The request was cancelled.", element);
    }
}
