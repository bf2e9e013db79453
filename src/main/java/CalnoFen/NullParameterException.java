/*
 * Rejects a null argument with a message naming the parameter.
 */
package CalnoFen;

public class NullParameterException extends IllegalArgumentException
{
    public NullParameterException(final String name) {
        super("Parameter " + name + " cannot be null.");
    }
}
