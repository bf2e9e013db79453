package CalnoFen;

/**
 * How the columns of a temporary table map to the columns of the table that a bulk statement
 * (INSERT INTO Table (a, b) SELECT x, y FROM [Table#TEMP]) writes: source field i of a row goes
 * to column i (the column of the same name when the statement names none).
 */
class ColumnMapping
{
  /** The columns of the temporary table, in the order of its values. */
  final String[] sourceFields;
  /** The column of the target table for each source field, as the table's script declares it. */
  final ResultColumn[] columns;

  ColumnMapping(ResultTable source, ColumnList<BaseNode> selected, ColumnList<BaseNode> targets, TableRef table, CoreConnection connection) throws ProcessingException
  {
    sourceFields = source.getColumnNames();
    columns = new ResultColumn[sourceFields.length];
    FieldDictionary fields = ConfigParser.columnsOf(connection, table.getName());
    for (int i = 0; i < sourceFields.length; i++)
    {
      String target = sourceFields[i];
      for (int j = 0; selected != null && j < selected.size(); j++)
      {
        if (sourceFields[i].equalsIgnoreCase(selected.get(j).getName()) && targets != null && j < targets.size())
        {
          target = targets.get(j).getName();
        }
      }
      ResultColumn column = fields.getColumn(target);
      columns[i] = column != null ? column : ResultColumnInfo.of(table.getName(), target, java.sql.Types.VARCHAR, 2000);
    }
  }
}
