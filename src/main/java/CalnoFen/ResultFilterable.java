package CalnoFen;

/**
 * A provider request that can narrow the rows it returns by the filter of the session its statement came from
 * ({@link IgnorableQueryCommand} hands the filter on).
 */
public interface ResultFilterable {
    void setFilter(String filter) throws ProcessingException;
}
