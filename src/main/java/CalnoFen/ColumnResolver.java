package CalnoFen;

class ColumnResolver extends BaseResolver{
    
    private ColumnList<BaseNode> columns;
    private ColumnList<BaseNode> bindings;
    private ColumnInfo3[] fieldArray;
    private ColumnInfo3[] altFieldArray;
        
    public ColumnResolver(ColumnList<BaseNode> columns, ColumnList<BaseNode> bindings, ColumnInfo3[] altFieldArray,  ColumnInfo3[] fieldArray){
        this.columns = columns;
        this.bindings = bindings;
        this.fieldArray = fieldArray;
        this.altFieldArray = altFieldArray;
    }            
    
    @Override
    public ColumnInfo3 resolveColumn(TableRef site, BaseNode spec) throws Exception {
        int i = columns.indexOf(spec);
        if (i > -1){
            ColumnInfo3 field = fieldArray[i];
            ColumnInfo3 zeroArgField = altFieldArray == null ? field : altFieldArray[i];                          
            BaseNode source = columns.get(i);          
            String name = source.getName() == null ? field.getName() : source.getName();
            String expr = source.getAlias() == null  ? field.getColumnLabel() : source.getAlias();
            return ResultColumnInfo.create(i, source.getQualifier(), null, name,  expr, zeroArgField);            
        }
        return null;            
    }
}
