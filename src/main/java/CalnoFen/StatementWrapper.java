/*
 * Record pairing a parameter list with a statement; its kind is set to 1 at construction.
 */
package CalnoFen;

public class StatementWrapper extends BaseRecord2 {
   public StatementWrapper(Object parameterList, Object statement) {
      super(parameterList, statement);
      this.setKind(1);
   }
}
