package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/** A schema (database) the server shows, with the names of its tables. */
public class SchemaInfo
{
  private final String name;
  private List<String> tables = new ArrayList<String>();

  /** The INFORMATION_SCHEMA database. */
  public SchemaInfo()
  {
    this("INFORMATION_SCHEMA");
  }

  public SchemaInfo(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public List<String> getTables()
  {
    return tables;
  }

  public void setTables(List<String> tables)
  {
    this.tables = tables;
  }
}
