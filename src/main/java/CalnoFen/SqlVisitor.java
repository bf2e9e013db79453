package CalnoFen;

/**
 * Visitor over the SQL tree: statements, select items, conditions, other references and tables.
 */
public interface SqlVisitor {
    void visit(BaseStatement statement) throws ProcessingException;

    void visit(BaseNode node) throws ProcessingException;

    void visit(JoinRef condition) throws ProcessingException;

    void visit(OtherRef ref) throws ProcessingException;

    void visitTable(TableRef table) throws ProcessingException;
}
