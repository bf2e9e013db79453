package CalnoFen;

abstract class AbstractMetadataQueryRewriter implements QueryRewriter {

    private static final String[] METADATA_QUERIES = { "SELECT * FROM ASYS_TABLES", "SELECT * FROM ASYS_VIEWS",
            "SELECT * FROM ASYS_TABLECOLUMNS", "SELECT * FROM ASYS_VIEWCOLUMNS", "SELECT * FROM ASYS_PROCEDURES",
            "SELECT * FROM ASYS_FUNCTIONS", "SELECT * FROM ASYS_PROCEDUREPARAMETERS",
            "SELECT * FROM ASYS_FUNCTIONPARAMETERS", "SELECT * FROM ASYS_CONSTRAINTS",
            "SELECT * FROM ASYS_CHECKCONSTRAINTS", "SELECT * FROM ASYS_CONSTRAINTCOLUMNS",
            "SELECT * FROM ASYS_FOREIGNKEYCONSTRAINTS", "SELECT * FROM ASYS_FOREIGNKEYS",
            "SELECT * FROM ASYS_VIEWCONSTRAINTS", "SELECT * FROM ASYS_VIEWCONSTRAINTCOLUMNS",
            "SELECT * FROM ASYS_VIEWFOREIGNKEYS" };

    /**
     * <code>connection</code> describes the connection the MetadataQuery is being
     * executed on.
     */
    protected CoreConnection connection;

    /**
     * Create a rewriter for the given connection.
     */
    public AbstractMetadataQueryRewriter(final CoreConnection connection) {
        this.connection = connection;
    }

    /**
     * Main query rewrite method for database metadata queries. Rewrites all ASYS_* queries as appropriate.
     * 
     * @param queryString the source code query to rewrite
     * @return the rewritten query
     */
    @Override
	public String rewrite(String queryString) {
        for (int i = 0; i < METADATA_QUERIES.length; i++) {
            if (StringUtils.contains(queryString, METADATA_QUERIES[i], true)) {
                final String newTableName = translateTableName(METADATA_QUERIES[i]);
                queryString = StringUtils.replace(queryString, METADATA_QUERIES[i], newTableName);
            }
        }
        return queryString;
    }

    /**
     * Translate a metadata query into the text that replaces it in the rewritten query.
     * 
     * @param originalTableName the original metadata query to be rewritten
     * @return the replacement text
     */
    protected abstract String translateTableName(String originalTableName);

    /**
     * Joins a string array to a quoted comma-separated list. For example, the array [one two three] would be converted to the string "'one', 'two', 'three'".
     * 
     * @param arr array of values to join
     * @return quoted comma-separated list, or null if the array is null or empty
     */
    protected static String joinQuoted(final String[] arr) {
        if (arr == null || arr.length == 0)
            return null;

        final StringBuilder val = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (val.length() > 0)
                val.append(", ");
            val.append("'").append(arr[i]).append("'");
        }
        return val.toString();
    }
}
