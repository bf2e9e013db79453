package CalnoFen;

/**
 * ALTER TABLE ... ADD [COLUMN] [IF NOT EXISTS] column definition.
 */
public class AddColumnStatement extends Operation {
    public AddColumnStatement(ColumnList<ColumnInfo> columns, boolean ifNotExists, boolean cascade) {
        super(OperationType.ADD_COLUMN, columns, ifNotExists, false, cascade);
    }
}
