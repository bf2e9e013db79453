package CalnoFen;

/** USER_PRIVILEGES: the users of the server with what they may do (each user may read, change and call). */
class UsersProvider extends BaseProvider
{
  private static final MySqlPrivilege[] GRANTED = { MySqlPrivilege.Select_priv, MySqlPrivilege.Insert_priv,
    MySqlPrivilege.Update_priv, MySqlPrivilege.Delete_priv, MySqlPrivilege.Execute_priv, MySqlPrivilege.Show_db_priv };

  private final MySqlServer server;

  public UsersProvider(MySqlServer server)
  {
    super(server.catalog, server.options);
    this.server = server;
  }

  @Override
  public String[] getTableNames()
  {
    return new String[] { "USER_PRIVILEGES" };
  }

  @Override
  public LocalTable getTable(String name, MySqlClientSession session) throws Exception
  {
    LocalTable t = new LocalTable("GRANTEE", "TABLE_CATALOG", "PRIVILEGE_TYPE", "IS_GRANTABLE");
    for (UserAccount user : server.getConfig().userStore.getUsers()) {
      for (MySqlPrivilege privilege : GRANTED) {
        String type = privilege.name().substring(0, privilege.name().length() - "_priv".length()).replace('_', ' ').toUpperCase();
        t.addRow("'" + user.getName() + "'@'%'", "def", "SHOW DB".equals(type) ? "SHOW DATABASES" : type, "NO");
      }
    }
    return t;
  }
}
