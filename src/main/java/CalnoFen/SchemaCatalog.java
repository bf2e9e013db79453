package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/** The schemas of the server besides the data source's own database (INFORMATION_SCHEMA, mysql). */
class SchemaCatalog
{
  private final List<SchemaInfo> schemas = new ArrayList<SchemaInfo>();

  public synchronized SchemaInfo findSchema(String name)
  {
    for (SchemaInfo schema : schemas) {
      if (schema.getName().equalsIgnoreCase(name)) {
        return schema;
      }
    }
    return null;
  }

  public synchronized void addSchema(SchemaInfo schema)
  {
    schemas.add(schema);
  }

  public synchronized List<SchemaInfo> getSchemas()
  {
    return new ArrayList<SchemaInfo>(schemas);
  }
}
