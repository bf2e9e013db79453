package CalnoFen;

/** CHARACTER_SETS, COLLATIONS and ENGINES, which clients read with SHOW CHARACTER SET/COLLATION/ENGINES. */
class ShowProvider extends BaseProvider
{
  public ShowProvider(MySqlServer server)
  {
    super(server.catalog, server.options);
  }

  @Override
  public String[] getTableNames()
  {
    return new String[] { "CHARACTER_SETS", "COLLATIONS", "ENGINES" };
  }

  @Override
  public LocalTable getTable(String name, MySqlClientSession session) throws Exception
  {
    if ("CHARACTER_SETS".equalsIgnoreCase(name)) {
      return new LocalTable("CHARACTER_SET_NAME", "DEFAULT_COLLATE_NAME", "DESCRIPTION", "MAXLEN")
        .addRow("utf8", "utf8_general_ci", "UTF-8 Unicode", 3).addRow("utf8mb4", "utf8mb4_general_ci", "UTF-8 Unicode", 4)
        .addRow("latin1", "latin1_swedish_ci", "cp1252 West European", 1).addRow("binary", "binary", "Binary pseudo charset", 1);
    }
    if ("COLLATIONS".equalsIgnoreCase(name)) {
      return new LocalTable("COLLATION_NAME", "CHARACTER_SET_NAME", "ID", "IS_DEFAULT", "IS_COMPILED", "SORTLEN")
        .addRow("utf8_general_ci", "utf8", 33, "Yes", "Yes", 1).addRow("utf8mb4_general_ci", "utf8mb4", 45, "Yes", "Yes", 1)
        .addRow("latin1_swedish_ci", "latin1", 8, "Yes", "Yes", 1).addRow("binary", "binary", 63, "Yes", "Yes", 1);
    }
    return new LocalTable("ENGINE", "SUPPORT", "COMMENT", "TRANSACTIONS", "XA", "SAVEPOINTS")
      .addRow("QuickBooks", "DEFAULT", "Tables of the QuickBooks driver", "NO", "NO", "NO");
  }
}
