/*
 * Lists privilege kinds named in the style of MySQL grant columns, with All_priv and Unknown_priv
 * as extra values; declaration order fixes each ordinal, so reordering changes ordinal().
 */
package CalnoFen;

public enum MySqlPrivilege {
        Alter_priv, Alter_routine_priv, Create_priv, Create_role_priv, Create_routine_priv, Create_tablespace_priv,
        Create_tmp_table_priv, Create_user_priv, Create_view_priv, Delete_priv, Drop_priv, Drop_role_priv,
        Event_priv, Execute_priv, File_priv, Grant_priv, Index_priv, Insert_priv, Lock_tables_priv, Process_priv,
        Proxies_priv, References_priv, Reload_priv, Repl_client_priv, Repl_slave_priv, Select_priv, Show_db_priv,
        Show_view_priv, Shutdown_priv, Super_priv, Trigger_priv, Update_priv, All_priv, Unknown_priv
}
