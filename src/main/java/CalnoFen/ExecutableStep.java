package CalnoFen;

/**
 * Standardized interface for objects that provide an <code>execute()</code> method.
 */
public interface ExecutableStep
{
    /**
     * Performs an operation.
     */
    public void execute() throws Exception;
}
