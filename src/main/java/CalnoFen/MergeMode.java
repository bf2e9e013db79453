package CalnoFen;

/**
 * Merge behavior (update/insert/delete).
 */
public enum MergeMode {
    MERGE_UPDATE,

    MERGE_INSERT,

    MERGE_DELETE
}
