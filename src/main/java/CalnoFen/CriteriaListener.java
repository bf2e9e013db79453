package CalnoFen;

public interface CriteriaListener {
  /**
   * Execute as part of criteria matching.
   *
   * @param parent
   *            parent query
   * @param pair
   *            joined records
   * @throws Exception
   */
  void fireCriteria(QueryPlan parent, JoinPair pair) throws Exception;
}
