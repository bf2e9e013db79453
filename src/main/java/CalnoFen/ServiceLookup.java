/*
 * Holds a QueryService with its descriptors; only cache is mutable and starts null.
 */
package CalnoFen;

public final class ServiceLookup {
  public final QueryService owner;
  public final ColumnDescriptor[] children;
  public ColumnDescriptor[] cache;
  public ServiceLookup(QueryService query, ColumnDescriptor[] descendants) {
    owner = query;
    children = descendants;
  }
}
