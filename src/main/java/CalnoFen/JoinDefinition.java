package CalnoFen;

import java.util.ArrayList;

/**
 * A complete JOIN definition.
 */
class JoinDefinition {

  public SourceRef left = null;
  public SourceRef right = null;
  private ArrayList<Condition> conditions = new ArrayList();
  private ArrayList<Ordering> orderings = new ArrayList();

  public void setLeft(SourceRef table) {
    this.left = table;
  }

  public void setRight(SourceRef table) {
    this.right = table;
  }

  /**
   * Adds a condition.
   */
  public void addCondition(Condition condition) {
    conditions.add(condition);
  }

  public ArrayList<Ordering> getOrderings() {
    return orderings;
  }

}
