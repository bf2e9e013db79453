/*
 * Carries an add-foreign-key schema change: the local columns, the referenced table and the
 * referenced columns, stored as given and read back through getters.
 */
package CalnoFen;

public class AddForeignKeyOperation extends Operation {
  private final TableRef key;
  private final ColumnList<BaseNode> columns;
  private final ColumnList<BaseNode> referenceColumns;
  public AddForeignKeyOperation(ColumnList<BaseNode> columns, TableRef key, ColumnList<BaseNode> referenceColumns) {
    // The base operation gets an empty ColumnInfo list and three false flags, so the key's columns
    // live only in this class's own fields.
    super(OperationType.ADD_FOREIGN_KEY, new ColumnList<ColumnInfo>(), false, false, false);
    this.columns = columns;
    this.key = key;
    this.referenceColumns = referenceColumns;
  }

  public ColumnList<BaseNode> getColumns() {
    return columns;
  }

  public TableRef getKey() {
    return key;
  }

  public ColumnList<BaseNode> getReferenceColumns() {
    return referenceColumns;
  }
}
