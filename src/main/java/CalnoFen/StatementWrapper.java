package CalnoFen;

public class StatementWrapper extends Engine {
   public StatementWrapper(Object parameterList, Object statement) {
      super(parameterList, statement);
      this.setKind(1);
   }
}
