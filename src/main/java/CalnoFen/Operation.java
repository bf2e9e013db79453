package CalnoFen;

/**
 * An action of ALTER TABLE: its kind and the column definitions it works on.
 */
public class Operation {
    private final OperationType operationType;
    private final ColumnList<ColumnInfo> columns;
    private final boolean ifNotExists;
    private final boolean ifExists;
    private final boolean cascade;

    public Operation(OperationType operationType) {
        this(operationType, new ColumnList<ColumnInfo>(), false, false, false);
    }

    public Operation(OperationType operationType, ColumnList<ColumnInfo> columns, boolean ifNotExists, boolean ifExists, boolean cascade) {
        this.operationType = operationType;
        this.columns = columns == null ? new ColumnList<ColumnInfo>() : columns;
        this.ifNotExists = ifNotExists;
        this.ifExists = ifExists;
        this.cascade = cascade;
    }

    public OperationType getOperationType() {
        return this.operationType;
    }

    public ColumnList getColumns() {
        return this.columns;
    }

    /** ADD ... IF NOT EXISTS. */
    public boolean isIfNotExists() {
        return this.ifNotExists;
    }

    /** DROP ... IF EXISTS. */
    public boolean isIfExists() {
        return this.ifExists;
    }

    public boolean isCascade() {
        return this.cascade;
    }
}
