package CalnoFen;

/**
 * A part of the SQL tree that a {@link SqlVisitor} can walk.
 */
public interface ColumnVisitable {
    void accept(SqlVisitor visitor) throws Exception;
}
