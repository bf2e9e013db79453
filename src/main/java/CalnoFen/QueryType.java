package CalnoFen;

/**
 * The kind of a parsed statement ({@link QueryService#getType()}).
 */
public enum QueryType {
    SELECT, SELECTINTO, INSERT, UPSERT, UPDATE, DELETE, MERGE, CACHE, CHECKCACHE, REPLICATE, KILL, GETDELETED,
    MEMORYQUERY, LOADMEMORYQUERY, RESET, EXEC, CALL, SP, CREATE, CREATEVIEW, DROP, TRUNCATE, COMMIT, ROLLBACK, XML,
    ALTERTABLE, USE, COPYFROM, EXPLAIN, UNPARSED, UNKNOWN;

    /** True for the statements that change data (their result is an update count). */
    public boolean isUpdate() {
        return this == INSERT || this == UPSERT || this == UPDATE || this == DELETE || this == MERGE;
    }
}
