/*
 * Gives generated names to unaliased constant, subquery, CASE and scalar-subquery columns of each
 * SELECT, recursing into both sides of a union. Each such column is rebuilt with a name and the
 * rebuilt list replaces the select list, while every other column is copied unchanged. Names come
 * from a per-instance counter that is never reset, so numbering continues across union branches
 * and later calls.
 */
package CalnoFen;

import java.util.List;

public class UnnamedColumnNamer extends BaseVisitor {

    /**
     * Next number for nextColumnName; after two generated names it holds 2.
     */
    private int columnCounter = 0;

    public UnnamedColumnNamer(BaseVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void rewrite(BaseStatement statement, SchemaContext tables, TraversalContext symbols) throws Exception {
        if (!(statement instanceof SelectStatement)) {
            return;
        }
        if (statement instanceof UnionStatement) {
            this.rewrite(((UnionStatement) statement).getLeft(), tables, symbols);
            this.rewrite(((UnionStatement) statement).getRight(), tables, symbols);
            return;
        }
        SelectStatement select = (SelectStatement) statement;
        TrackingVisitor collector = new TrackingVisitor(this, this.errors, tables, symbols);
        collector.visit(statement);
        if(select.getColumns().size() > 0) {
            ColumnList newColumns = new ColumnList();
            ColumnList oldColumns = select.getColumns();
            for(int i = 0; i < oldColumns.size(); i++) {
                BaseNode column = (BaseNode)oldColumns.get(i);
                // Columns that already carry an alias are added unchanged.
                if(column instanceof ConstantColumn) {
                    String name = null;
                    if(null == column.getAlias()) {
                        // Only when PrefixChecker accepts the column is the name taken from the
                        // identifier; otherwise a generated name is used and the counter advances.
                        if(new PrefixChecker().appliesTo(column)) {
                            // name the column after the identifier, minus its first two characters
                            name = ((Identifier)column.getSource()).getAlias().substring(2);
                        } else {
                            name = this.nextColumnName();
                        }
                        ConstantColumn cc = (ConstantColumn)column;
                        column = new ConstantColumn(name, (Identifier)cc.getSource());
                    }
                } else if(column instanceof SubqueryColumn) {
                    if(null == column.getAlias()) {
                        String name = this.nextColumnName();
                        SubqueryColumn sc = (SubqueryColumn)column;
                        column = new SubqueryColumn(name, (RowValue)(sc.getSource()));
                    }
                } else if(column instanceof CaseColumn) {
                    if(null == column.getAlias()) {
                        String name = this.nextColumnName();
                        CaseColumn cc = (CaseColumn)column;
                        // The rebuilt CASE column keeps cc.getName() and the then, else and
                        // default values, adding the generated name.
                        column = new CaseColumn(cc.getName(), name, cc.getThenValue(), cc.getElseValue(), cc.getDefault());
                    }
                } else if(column instanceof ScalarSubquery) {
                    if(null == column.getAlias()) {
                        String name = this.nextColumnName();
                        ScalarSubquery cc = (ScalarSubquery)column;
                        column = new ScalarSubquery(name, (Subquery)(cc.getSource()));
                    }
                }
                newColumns.add(column);
            }
            select.setColumns(newColumns);
        }
    }

    private String nextColumnName() {
        // Post-increment returns the current number then advances it: the first call gives
        // Column0, the next Column1.
        return "Column" + columnCounter++;
    }
}
