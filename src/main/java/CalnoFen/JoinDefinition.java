/*
 * Holds the two tables of a join, its conditions in the order added and a list of orderings, with
 * left and right open to direct access as well as setters.
 */
package CalnoFen;

import java.util.ArrayList;

/**
 * A complete JOIN definition.
 */
class JoinDefinition {

  public TableRef left = null;
  public TableRef right = null;
  private ArrayList<JoinRef> conditions = new ArrayList();
  private ArrayList<QueryHandle> orderings = new ArrayList();

  public void setLeft(TableRef table) {
    this.left = table;
  }

  public void setRight(TableRef table) {
    this.right = table;
  }

  /**
   * Adds a condition.
   */
  public void addCondition(JoinRef condition) {
    conditions.add(condition);
  }

  /**
   * Returns the live list, not a copy, so callers add orderings through it.
   */
  public ArrayList<QueryHandle> getOrderings() {
    return orderings;
  }

}
