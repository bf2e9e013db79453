package CalnoFen;

public class AddForeignKeyOperation extends Operation {
  private final ConnectionOptions key;
  private final ExprList<ColumnSpec> columns;
  private final ExprList<ColumnSpec> referenceColumns;
  public AddForeignKeyOperation(ExprList<ColumnSpec> columns, ConnectionOptions key, ExprList<ColumnSpec> referenceColumns) {
    super(OperationType.ADD_FOREIGN_KEY, new ExprList<SqlColumnType>(), false, false, false);
    this.columns = columns;
    this.key = key;
    this.referenceColumns = referenceColumns;
  }

  public ExprList<ColumnSpec> getColumns() {
    return columns;
  }

  public ConnectionOptions getKey() {
    return key;
  }

  public ExprList<ColumnSpec> getReferenceColumns() {
    return referenceColumns;
  }
}
