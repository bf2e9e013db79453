package CalnoFen;

/**
 * Base for the steps that back up a table into a separate <b>"backup"</b> table.
 * <p>
 * Creating the backup table ({@link #createTable(TableRef, ColumnDefs)}) and transferring rows into it
 * ({@link #execute(TableRef)}) are implementation-specific.
 */
abstract class BackupTableStep {

    /**
     * Connection used for all backup table operations.
     */
    protected DbConnection connection;

    /**
     * May be null to suppress all logging of non-fatal messages.
     */
    protected ProgressLogger messageLogger;

    /**
     * Bit flags indicating the current status of the task.
     */
    protected int stepFlags;

    /**
     * The backup table; resolved from the reference table when first needed.
     */
    protected TableRef backupTable;

    /**
     * Passed on to the transaction helpers around the drop.
     */
    private boolean keepOnFailure;

    /**
     * Create a new instance with a specified connection and message logger.
     * @param connection <i>non-null</i> the connection to be used for all backup table operations.
     * @param keepOnFailure passed on to the transaction helpers around the drop.
     * @param messageLogger message logger instance, or <i>null</i> to suppress all non-fatal messages.
     */
    public BackupTableStep(DbConnection connection, boolean keepOnFailure, ProgressLogger messageLogger) {
        this.connection = connection;
        this.messageLogger = messageLogger;
        this.keepOnFailure = keepOnFailure;
        stepFlags = 1;
    }

    /**
     * Creates the <b>backup</b> version of a table.
     *
     * @param modelTable some <i>non-null</i> reference to a table.
     */
    public abstract void createTable(TableRef modelTable, ColumnDefs columns) throws Exception;

    /**
     * Transfers all rows from the source table to the {@link #backupTable}.
     * @throws Exception failure caused by an invalid call sequence or unsuccessful database access.
     */
    public abstract void execute(TableRef sourceTable) throws Exception;

    /**
     * Drops the {@link #backupTable} if the drop flag (2) is set. Failures are logged, not thrown.
     *
     * @param referenceTable the original table, used to resolve the backup table if not yet known.
     */
    public void dropBackupTable(TableRef referenceTable) {
        if (!isStepEnabled(2)) return;

        if (backupTable == null) {
            backupTable = backupTableFor(referenceTable);
        }

        try {
            boolean prevCommitMode = connection.getAutoCommit();
            try {
                DbUtil.beginTransaction(connection, true, keepOnFailure, messageLogger);
                DbUtil.dropTable(connection, backupTable);
                DbUtil.commitTransaction(connection, true, keepOnFailure, messageLogger);
            } catch (Exception e) {
                DbUtil.rollbackTransaction(connection, true, keepOnFailure, messageLogger, e);
                throw e;
            } finally {
                DbUtil.restoreAutoCommit(connection, prevCommitMode);
            }
            // Dropped: clear the drop flag.
            stepFlags = 1;
        }
        catch (Exception e) {
            if (messageLogger != null) {
                messageLogger.log(2, LogEvent.DATABASE.of(connection.getDescriptor()),
                        () -> StringUtils.format("Unable to drop the backup table of '{0}'. Error: {1}", true,
                        new Object[]{referenceTable.getQualifiedName(), StringUtils.describe(e)}));
            }
        }
    }

    /**
     * Tests whether the specified flag is currently enabled.
     * @param flag mask value composed of one or more flags.
     * @return true if the task needs to be performed.
     */
    public boolean isStepEnabled(int flag) {
        return ((flag & stepFlags) > 0);
    }

    /**
     * The default method to obtain a reference to the backup table. It is based on appending a fixed suffix to
     * the table's name.
     * @param referenceTable original table
     * @return <i>non-null</i> table reference for backup table operations
     */
    protected static TableRef backupTableFor(TableRef referenceTable) {
        String backupTablePath = referenceTable.getTableName() +
                "_acme_backup_table_";
        TableRef ref = TableRef.builder(referenceTable.getCatalog(), referenceTable.getSchema(), backupTablePath).build();
        return ref;
    }
}
