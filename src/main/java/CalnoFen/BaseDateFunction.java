/*
 * Subclass of OperatorFunction whose constructor only passes the operator to super.
 */
package CalnoFen;

public class BaseDateFunction extends OperatorFunction
{
    public BaseDateFunction (Operator _op)
    {
        super (_op);
    }
}
