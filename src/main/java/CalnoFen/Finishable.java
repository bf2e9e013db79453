/*
 * One-method contract for objects with a finishing step that may throw.
 */
package CalnoFen;

public interface Finishable
{
    void finish() throws Exception;
}
