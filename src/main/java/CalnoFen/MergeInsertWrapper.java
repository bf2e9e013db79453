/*
 * A merge clause fixed to the MERGE_INSERT type that carries the column list of nodes given to its
 * constructor.
 */
package CalnoFen;

public class MergeInsertWrapper extends MergeClause {

    private ColumnList<BaseNode> items;

    public ColumnList<BaseNode> getItems() {
        return items;
    }

    public MergeInsertWrapper(ColumnList<BaseNode> items) {

        super(MergeType.MERGE_INSERT);

        this.items = items;

    }
}
