/*
 * Resolves a column reference by finding it in a list of column nodes and building result column
 * info from the parallel field arrays at the same position.
 */
package CalnoFen;

class ColumnResolver extends BaseResolver{
    
    private ColumnList<BaseNode> columns;
    private ColumnList<BaseNode> bindings;
    private ResultColumn[] fieldArray;
    private ResultColumn[] altFieldArray;
        
    public ColumnResolver(ColumnList<BaseNode> columns, ColumnList<BaseNode> bindings, ResultColumn[] altFieldArray,  ResultColumn[] fieldArray){
        this.columns = columns;
        this.bindings = bindings;
        this.fieldArray = fieldArray;
        this.altFieldArray = altFieldArray;
    }            
    
    @Override
    public ResultColumn resolveColumn(TableRef site, BaseNode spec) throws Exception {
        // The index i is also used on fieldArray and altFieldArray, so both arrays must be at
        // least as long as columns.
        int i = columns.indexOf(spec);
        if (i > -1){
            ResultColumn field = fieldArray[i];
            // When no alternate array is given, the primary field serves as the base for the
            // result column.
            ResultColumn zeroArgField = altFieldArray == null ? field : altFieldArray[i];                          
            BaseNode source = columns.get(i);          
            // The node's own name and alias win, and the field's name and column label fill in
            // only when they are null.
            String name = source.getName() == null ? field.getName() : source.getName();
            String expr = source.getAlias() == null  ? field.getColumnLabel() : source.getAlias();
            return ResultColumnInfo.create(i, source.getQualifier(), null, name,  expr, zeroArgField);            
        }
        // A spec that is not in the list yields null.
        return null;            
    }
}
