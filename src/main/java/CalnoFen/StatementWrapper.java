package CalnoFen;

/**
 * Pairs a parameter list with a statement and marks the record as kind 1.
 */
public class StatementWrapper extends PairRecord {
   public StatementWrapper(Object parameterList, Object statement) {
      super(parameterList, statement);
      this.setKind(1);
   }
}
