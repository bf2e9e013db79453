/*
 * Column element for "*", optionally qualified by a table; it matches only the exact name "*", is
 * not repeatable, reports the any type, and clones into a new instance with the same parent before
 * copying state.
 */
package CalnoFen;

/**
 * A wildcard (*) column.
 */
public final class Wildcard extends ElementSpec implements ColumnVisitable {

  public Wildcard() {
    super("*");
  }

  public Wildcard(TableRef table) {
    super(table, "*");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean matchesName(String columnName) {
    // A null or empty name never matches.
    if (!StringUtils.isEmpty(columnName)) {
      return columnName.equals("*");
    } else {
      return false;
    }
  }
  @Override public boolean isRepeatable() {
    return false;
  }
  @Override 
  public DataType getDefinition() {
    return DataType.anyType();
  }
  @Override
  public Object clone() {
    Wildcard clone = new Wildcard(parent);
    clone.copyFrom(this);
    return clone;
  }

}
