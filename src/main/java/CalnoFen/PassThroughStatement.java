/*
 * Query command that skips validation and passes input through unchanged; execute runs the source
 * query, stores it in result, and returns the source's execution of it.
 */
package CalnoFen;

class PassThroughStatement extends QueryCommand {
    @Override
    protected void validate() throws Exception {
        // nothing to validate
    }

    @Override
    protected ResultSet2 process(ResultSet2 input) throws Exception {
        return input;
    }

    @Override
    public ResultSet2 execute() throws Exception {
        result = executeQuery(getSource(), new QueryContext2(parent, names, null, null));
        return getSource().execute(result, arguments, options);
    }
}
