/*
 * A single callback that receives a Context and may fail with ProcessingException.
 */
package CalnoFen;

public interface StatementVisitor {

    public void visit(Context context) throws ProcessingException;

}
