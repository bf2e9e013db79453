package CalnoFen;

/**
 * The kind of an ALTER TABLE action ({@link Operation}).
 */
public enum OperationType {
    ADD_COLUMN("ADD"),
    ALTER_COLUMN("ALTER COLUMN"),
    DROP_COLUMN("DROP COLUMN"),
    ADD_FOREIGN_KEY("ADD FOREIGN KEY"),
    DROP_CONSTRAINT("DROP CONSTRAINT");

    private final String sql;

    OperationType(String sql) {
        this.sql = sql;
    }

    /** The SQL words of the action. */
    public String getSql() {
        return this.sql;
    }
}
