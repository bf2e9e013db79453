package CalnoFen;

/**
 * The action of a WHEN clause of a MERGE statement.
 */
public enum MergeType {
    MERGE_INSERT,
    MERGE_UPDATE,
    MERGE_DELETE
}
