/*
 * Holds the table reference of a constraint for a drop-constraint operation, fixed when
 * constructed.
 */
package CalnoFen;

public class DropConstraintCommand extends Operation {
    
    private final TableRef constraint;
    
    public DropConstraintCommand(TableRef constraint) {
        super(OperationType.DROP_CONSTRAINT);
        this.constraint = constraint;
    }
    
    public TableRef getConstraint() {
        return constraint;
    }
}
