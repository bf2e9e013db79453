package CalnoFen;

/**
 * Carries a component error out of methods that cannot declare it; keeps its message and the error as cause.
 */
public class EngineRuntimeException extends RuntimeException {
    public EngineRuntimeException(Exception cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
