package CalnoFen;

/**
 * ALTER TABLE ... ALTER COLUMN name type: changes the type of a column.
 */
public class AlterColumnStatement extends Operation {
    public AlterColumnStatement(ColumnList<ColumnInfo> columns) {
        super(OperationType.ALTER_COLUMN, columns, false, false, false);
    }
}
