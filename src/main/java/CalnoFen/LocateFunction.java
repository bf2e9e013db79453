package CalnoFen;

/**
 * LOCATE(substring, string[, start]): the 1-based position of the substring in the string from start on,
 * 0 when it is not there. POSITION is rewritten into it ({@link PositionRule}).
 */
public class LocateFunction extends MathFunction {
   public LocateFunction() {
      super("LOCATE", 4, 2, 3);
   }

   @Override
   public Object evaluate(EvalContext context, Object[] args) throws Exception {
      if (!this.checkArguments(args, true)) {
         return null;
      }
      String part = NumberConverter.asString(args[0], "");
      String text = NumberConverter.asString(args[1], "");
      int start = args.length > 2 ? NumberConverter.toInt(args[2], 0) : 1;
      if (start < 1 || start > text.length() + 1) {
         return 0;
      }
      if (!context.isCaseSensitive()) {
         part = part.toLowerCase();
         text = text.toLowerCase();
      }
      return text.indexOf(part, start - 1) + 1;
   }
}
