/*
 * Writes results as a collection named after the entity's output type and reports success or
 * failure as a status code on the _response payload.
 */
package CalnoFen;

public class ResponseStatusWriter extends ResultWriterBase {

  public  ResponseStatusWriter(){
    super();
  }

  @Override
  public void initialize(Context cmdContext) throws RequestException{
    super.initialize(cmdContext);
    this.useDefaultOutput=false;
    // With namespace ns and entityName Order, outputType becomes Collection(ns.OrderOutput).
    outputType = "Collection("+namespace +"."+ entityName+"Output"+")";

    if (tableSchema !=null){
      // The field map is rebuilt from the table schema, keyed by lower-cased column name; a column
      // with no field name is mapped under its own name.
      fieldMap.clear();
      for (int i=0;i<tableSchema.columns.size();i++)
      {
        ColumnInfo colfe =(ColumnInfo) this.tableSchema.columns.get(i);
        String columnName = colfe.name;
        String fieldName = colfe.fieldName;
        if(StringUtils.isEmpty(fieldName))
          fieldName = colfe.name;
        String dataType = colfe.dataType;
        FieldMapping.Entry av = new FieldMapping.Entry(fieldName, dataType);
        fieldMap.put(columnName.toLowerCase(),av);
        }
     }
  }

  @Override
  protected void writeStatus(Context context, boolean insertFailed) throws RequestException{
    EventPayload responseData = context.getItem("_response");
    if (responseData != null){
      // A failed insert sets statuscode 400 and any other outcome sets 200; nothing is written
      // when no _response item exists.
      if (insertFailed)
        responseData.putAttr("statuscode", "400");
      else
        responseData.putAttr("statuscode", "200");
      }
    }
}
