package CalnoFen;

/**
 * ALTER TABLE ... DROP COLUMN [IF EXISTS] name.
 */
public class DropColumnStatement extends Operation {
    public DropColumnStatement(ColumnList<ColumnInfo> columns, boolean ifExists) {
        super(OperationType.DROP_COLUMN, columns, false, ifExists, false);
    }
}
