/*
 * Holds a required column list and an optional expression, and clone gives a deep copy of both.
 * The copy starts with a null expression and gets a cloned one only when the source has one, so a
 * config built without an expression clones to one that still has none.
 */
package CalnoFen;

public class CloneableConfig implements Copyable {

  final private ColumnList<BaseNode> primary;

  private Expression secondary;

  /**
   * Constructor
   * @param primary main list
   */
  public CloneableConfig(ColumnList<BaseNode> primary) {
    this(primary, null);
  }

  /**
   * Constructor
   * @param primary main list
   * @param secondary optional statement
   */
  public CloneableConfig(ColumnList<BaseNode> primary, Expression secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  public ColumnList<BaseNode> getPrimary() {
    return primary;
  }

  public Expression getSecondary() {
    return secondary;
  }

  @Override
  public Object clone() {
    // Uses the one-argument constructor so the copy's secondary starts out null and is set only by
    // the check below.
    CloneableConfig copy = new CloneableConfig((ColumnList<BaseNode>) primary.clone());
    if (secondary != null) {
      copy.secondary = (Expression) secondary.clone();
    }
    return copy;
  }
}
