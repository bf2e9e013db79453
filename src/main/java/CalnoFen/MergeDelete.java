package CalnoFen;

/**
 * WHEN MATCHED THEN DELETE: the matched target rows are deleted.
 */
public class MergeDelete extends MergeClause {
    public MergeDelete() {
        super(MergeType.MERGE_DELETE);
    }
}
