/*
 * Deletes rows from a table, either with a real DELETE or, in SoftDelete mode, with an UPDATE that
 * sets _cdatasync_deleted to true. executeDelete holds the database lock for the whole run. It
 * wraps execution in begin and end operation calls and in start, end and error reports. It closes
 * the prepared statement in a finally block. buildWhereClause matches each found key column to a
 * numbered parameter.
 */
package CalnoFen;

import java.sql.PreparedStatement;

class SoftDeleteExecutor extends StatementExecutor
{
  public SoftDeleteExecutor(DbConnection conn, ProgressLogger logger, int queueSize)
  {
    super(conn, logger, queueSize); 
  }

  @Override
  public ExecutionResult executeDelete(ResultCursor values, TableRef tRef, ResultColumn[] columns, Integer[] indices, ColumnDefs defs) throws Exception
  {
    PreparedStatement statement = null;
    ExecutionResult results = null;
    
    try
    {
      synchronized (db.getLock())
      {
        
        statement = prepareStatement(tRef, columns, indices, defs);
    
        // The copy gets a start index of at least 0 for execution, while the operation calls and
        // reports keep using the original defs.
        ColumnDefs defs1 = defs.copy();
        if (defs1.startIndex < 0)
        {
          defs1.startIndex = 0;
        }
        
        // didReport goes to release in the inner finally, so the report begun here is released
        // whether the delete succeeds or fails.
        boolean didReport = db.beginReport();
        try
        {
          // Report the beginning of the operation.
          OperationReporter.reportStart(db, false, defs.operation, logger);
          try
          {
            db.beginOperation(tRef, defs);
            // Execute the delete.
            results = executeStatement(statement, values, columns, indices, defs1);
          }
          finally
          {
            db.endOperation(tRef, defs);
          }
          // Mark the operation as successful.  
          OperationReporter.reportEnd(db, false, defs.operation, logger);
        }
        catch (Exception e)
        {
          // Log the failure. 
          OperationReporter.reportError(db, true, defs.operation, logger, e);
          // The failure is reported and then rethrown, and the outer finally still closes the
          // statement.
          throw e;
        } 
        finally
        {
          OperationReporter.release(db, didReport);
        }
      }
    }
    finally
    {
      if (statement != null)
      {
        statement.close();
      }
    }
  
    // A run that produced no result object returns an empty ExecutionResult rather than null.
    if (results == null)
    {
      results = new ExecutionResult ();
    }
    
    return results;
  }
  
  
  @Override
  protected String buildWhereClause (TableRef tRef, ResultColumn[] columns, Integer[] indices, ColumnDefs defs) throws Exception
  {
    JoinRef condition = null;

    for (int i = 0; i < columns.length; i++)
    {
      if (indices[i] != -1) // Don't include columns we couldn't find.
      {
        ElementSpec field = new ElementSpec(columns[indices[i]].getName());
        // The parameter number follows the column's position i, not the count of matched columns,
        // e.g. if the second of three is not found the clause uses @p1 and @p3.
        Identifier value = new Identifier("@p" + (i + 1));
      
        if (condition == null)
        {
          condition = new JoinPair(field, CompareOp.EQUAL, value);
        }
        else
        {
          condition = new LogicalCondition(condition, LogicalOperator.And, new JoinPair(field, CompareOp.EQUAL, value));
        }
      }
    }
    
    String sql;
    if (StringUtils.equalsIgnoreCase(defs.deleteMode, "SoftDelete"))
    {
      UpdateStatement query = new UpdateStatement(null);
      query.setTable(tRef);
      ColumnList fields = new ColumnList();
      
      // The true value comes from db.formatValue, so its literal depends on the database in use.
      Identifier value = new Identifier(TokenType.BOOLEAN,StringUtils.asString(db.formatValue(Boolean.valueOf(true), 16, 0)));
      fields.add(new ElementSpec("_cdatasync_deleted", value));
      
      query.setColumns(fields);
      query.setWhere(condition);
      sql = db.toUpdateSql(query);
    }
    else
    {
      DeleteStatement del = new DeleteStatement(null);
      del.setTable(tRef);
      del.setWhere(condition);
      sql = db.toDeleteSql(del);
    }
    
    return sql;
  }
}
