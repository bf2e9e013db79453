package CalnoFen;

/**
 * Used to check that table and column aliases don't duplicate each other,
 * as well as for other alias validations.
 */
final class AliasResolver implements SqlVisitor {

  private final ColumnList<TableRef> tables;

  /**
   * Constructor.
   * @param tables The list of tables that can be used for references.
   */
  public AliasResolver(ColumnList<TableRef> tables) {
    this.tables = tables;
  }

  /**
   * Process the series of table aliases.
   */
  @Override
  public void visitTable(TableRef node) throws ProcessingException {

    TableRef table = node;
    ColumnList collectedAliases = new ColumnList();

    // An object to collect the aliases from a single level of the SELECT.
    ListWalker walker = new ListWalker(collectedAliases, new ColumnCollector());

    // Do the basic checks on the aliases for the SELECT itself.
    AliasChecker.checkAliases(table, tables);

    try {
      table.accept(walker);
    } catch (Exception e) {
      throw ExceptionWrapper.wrap(e, new ErrorInfo(ErrorCategory.SQL, StringUtils.describe(e)));
    }

    // Now check the aliases within the UNION'd SELECTs as well as the
    // raw column names for the SELECTs in the series.
    while (table.hasJoin()) {
      UnionItem item = table.getJoin();

      // An object to collect the aliases from a UNION'd table.
      ColumnList itemAliases = new ColumnList();

      // An object to collect the aliases from a single level of the UNION'd SELECT.
      walker = new ListWalker(itemAliases, new ColumnCollector());
      try {
        item.getTable().accept(walker);
      } catch (Exception e) {
        throw ExceptionWrapper.wrap(e, new ErrorInfo(ErrorCategory.SQL, StringUtils.describe(e)));
      }

      // Now do the checks on aliases between the ORDER BY clauses for each series
      // of UNION'd SELECTs.
      if (item.getCondition() != null) {
        AliasChecker checker = new AliasChecker(collectedAliases, itemAliases);
        try {
          item.getCondition().accept(checker);
        } catch (Exception e) {
          throw ExceptionWrapper.wrap(e, new ErrorInfo(ErrorCategory.SQL, StringUtils.describe(e)));
        }
      }

      table = item.getTable();
      AliasChecker.checkAliases(table, tables);
      collectedAliases.addAll(itemAliases);
    }

  }

  @Override
  public void visit(BaseStatement node) throws ProcessingException {
  }


  @Override
  public void visit(BaseNode node) throws ProcessingException {

    if (node instanceof ScalarSubquery) {

      // Populate a list of visible columns for the subquery.
      // 1. Clone the FROM list of the outer query.
      ColumnList clonedTables = (ColumnList) tables.clone();
      ListWalker walker = new ListWalker(clonedTables, new RequestFilter());
      SelectStatement column = ((Subquery) node.getSource()).getInner();
      try {
        column.accept(walker);
        column.accept(new AliasResolver(clonedTables));
      } catch (Exception e) {
        throw ExceptionWrapper.wrap(e, new ErrorInfo(ErrorCategory.SQL, StringUtils.describe(e)));
      }

    } else if (node instanceof ItemList) {

      for (Expression item : ((ItemList) node).getArguments()) {
        visitItem(item);
      }

    } else if (node instanceof ExprColumn && node.getSource() instanceof BinaryExpression) {

      BinaryExpression content = (BinaryExpression) node.getSource();
      if (content.getLeft() != null) {
        visitItem(content.getLeft());
      }
      if (content.getRight() != null) {
        visitItem(content.getRight());
      }

    } else {

      validateQualifier(node, tables, null);
    }
  }

  @Override
  public void visit(JoinRef node) throws ProcessingException {

    if (node instanceof JoinPair) {
      JoinPair jp = (JoinPair) node;

      if (jp.getLeft() instanceof BaseNode) {
        visit((BaseNode) jp.getLeft());
      }
      if (jp.getRight() instanceof BaseNode) {
        visit((BaseNode) jp.getRight());
      }
    }
  }

  @Override
  public void visit(OtherRef node) throws ProcessingException {
  }

  /**
   * Validates the table prefix of the specified node.
   * @param node The node to inspect.
   * @param tables The list of tables within the current query scope.
   * @param outerTables The list of tables within the parent query scope. If no parent query scope
   * then this is null.
   */
  public static void validateQualifier(BaseNode node,
    ColumnList<TableRef> tables,
    ColumnList<TableRef> outerTables)
    throws ProcessingException {

    if (node.getTable() == null) {
      return;
    }
    String tableName = node.getTable().getLabel();

    // Search for the table name in the lists.
    TableRef table = null;
    if (tables != null) {
      table = findTable(tableName, tables);
    }
    if (table == null) {
      if (outerTables != null) {
        table = findTable(tableName, outerTables);
      }
    }

    // If a potential table was found but it is aliased verify
    // that the reference to the table is correct.
    TableRef tableQualifier = node.getTable();
    String tableQualifierStr = tableQualifier.getLabel();
    if (table == null) {
      throw SqlException.create("No table found with the alias '{0}'.", tableQualifierStr);
    }

    if (table.hasAlias()) {

      if (!StringUtils.equalsIgnoreCase(table.getAlias(), tableQualifierStr)) {
        throw SqlException.create("The {0} qualifier is invalid because an alias is specified for the {1} table.", node.getQualifiedName(), table.getQualifiedName());
      } else if (!StringUtils.isEmpty(tableQualifier.getCatalog()) || !StringUtils.isEmpty(tableQualifier.getSchema())) {
        throw SqlException.create("The {0} qualifier is invalid because it has extra identifiers before the table alias identifier.", node.getQualifiedName());
      }
    }

  }

  /**
   * Looks through a list of tables and returns the one matches the specified name.
   * @param tableName The name of the table. This can be a real name or an alias.
   * @param tables The list of tables to search. 
   * @return A matching table or null if not found.
   */
  private static TableRef findTable(String tableName, ColumnList<TableRef> tables) {
    TableRef table = null;

    TableRef armed = null;
    TableRef aliased = null;

    for (TableRef ref : tables) {
      if (!ref.hasAlias() && StringUtils.equalsIgnoreCase(tableName, ref.getName())) {
        armed = ref;
      }
    }
    for (TableRef ref : tables) {
      if (ref.hasAlias() && StringUtils.equalsIgnoreCase(tableName, ref.getAlias())) {
        aliased = ref;
      }
    }
    if (armed != null) {
      return armed;
    } else if (aliased != null) {
      return aliased;
    }

    for (TableRef ref : tables) {
      if (StringUtils.equalsIgnoreCase(tableName, ref.getName())) {
        return ref;
      } else if (StringUtils.equalsIgnoreCase(tableName, ref.getAlias())) {
        return ref;
      }
    }

    return table;
  }

  private void visitItem(Expression item) throws ProcessingException {
    if (item instanceof BaseNode) {
      visit((BaseNode) item);
    } else if (item instanceof JoinPair) {
      visit((JoinRef) item);
    }
  }

}
