/*
 * Builds a PRIMARY KEY constraint clause from the columns flagged as primary keys, quoting each
 * name with its own copy of the SQL dialect. setTable supplies the table name that feeds the
 * constraint name. With no key columns the result is null.
 */
package CalnoFen;

class PrimaryKeyClause extends QbXmlVisitor
{
    private SqlDialect dialect;
    private TableRef table;

   public PrimaryKeyClause(SqlDialect dialect)
   {
      // A null dialect falls back to a copy of the default dialect.
      if (dialect == null)
         this.dialect = SqlDialect.DEFAULT.copy();
      else
         this.dialect = dialect.copy();
   }

    public void setTable(TableRef table)
    {
         this.table = table;
    }


   @Override
   public String toPrimaryKeySql(ColumnList<ColumnInfo> columns) throws Exception
   {
      StringBuilder pk = new StringBuilder();
      // Key columns appear in list order, separated by ", ".
      for (ColumnInfo c : columns) {
         {
            if (c.primaryKey)
            {
               if (pk.length() > 0)
                  pk.append(", ");
               pk.append(dialect.quoteIdentifier(c.columnName));
            }
         }
      }

      if ((pk != null) && (pk.length() > 0))
      {
          // constraint name: hash of table and key columns plus a random part
          StringBuilder pkName = new StringBuilder();
          pkName.append("CONSTRAINT pk_");
          // The name is the first 8 hex characters of a hash of "table_columns" plus 8 characters
          // of a fresh GUID. So for key columns a and b the result reads CONSTRAINT
          // pk_xxxxxxxx_yyyyyyyy PRIMARY KEY(a, b), and the suffix differs on every call.
          pkName.append (StringUtils.hashHex(((table != null) ? table.getName() : "") + "_" + pk.toString()).substring(0,8));
          pkName.append("_").append (StringUtils.newGuid().substring(0,8));
          pkName.append (" PRIMARY KEY(").append(pk.toString()).append(")");
          return pkName.toString();
      }

      return null;
   }
}
