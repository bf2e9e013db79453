/*
 * Empty subclass of ProcessingException that can be caught as its own type.
 */
package CalnoFen;

public class ProcessingSubException extends ProcessingException
{

}
