/*
 * Runs the stored statement, parameters, options and row limit through createRequest unchanged,
 * with no validation and no transformation of the result cursor.
 */
package CalnoFen;

class PassThroughStatement extends QueryCommand {
    @Override
    protected void validate() throws Exception {
        // nothing to validate
    }

    @Override
    protected ResultCursor transform(ResultCursor input) throws Exception {
        return input;
    }

    @Override
    public ResultCursor execute() throws Exception {
        StatementRequest result = new StatementRequest(statement, parameters, null, Integer.valueOf(options));
        return createRequest().execute(result, maxRows);
    }
}
