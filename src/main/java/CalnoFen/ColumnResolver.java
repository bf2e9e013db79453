/*
 * Resolves a column spec by its position in a column list and builds the result from that node's
 * own name and expression, falling back to descriptors held at the same index in parallel arrays.
 */
package CalnoFen;

class ColumnResolver extends BaseResolver{
    
    private ColumnList<BaseNode> columns;
    private ColumnList<BaseNode> bindings;
    private ColumnDescriptor[] fieldArray;
    private ColumnDescriptor[] altFieldArray;
        
    public ColumnResolver(ColumnList<BaseNode> columns, ColumnList<BaseNode> bindings, ColumnDescriptor[] altFieldArray,  ColumnDescriptor[] fieldArray){
        this.columns = columns;
        this.bindings = bindings;
        this.fieldArray = fieldArray;
        this.altFieldArray = altFieldArray;
    }            
    
    @Override
    public ColumnDescriptor resolveColumn(TableRef site, BaseNode spec) throws Exception {
        // fieldArray and altFieldArray are read at the same index as columns, so both must be at
        // least as long as the column list.
        int i = columns.indexOf(spec);
        if (i > -1){
            ColumnDescriptor field = fieldArray[i];
            // Without an alternate array, the main descriptor also serves as the zero-argument
            // field.
            ColumnDescriptor zeroArgField = altFieldArray == null ? field : altFieldArray[i];                          
            BaseNode source = columns.get(i);          
            String name = source.getName() == null ? field.getName() : source.getName();
            String expr = source.getExpression() == null  ? field.getExpression() : source.getExpression();
            return ColumnInfo2.create(i, source.getDataType(), null, name,  expr, zeroArgField);            
        }
        // A spec that is not in the column list resolves to null.
        return null;            
    }
}
