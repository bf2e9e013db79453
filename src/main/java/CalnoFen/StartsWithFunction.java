/*
 * Two-argument STARTSWITH function that returns 1 when the first value begins with the second and
 * 0 otherwise.
 */
package CalnoFen;

public class StartsWithFunction extends MathFunction {
   public StartsWithFunction() {
      super("STARTSWITH", 4, 2, 2);
   }

   @Override
   public Object evaluate(EvalContext context, Object[] args) throws Exception {
      // The result is null when checkArguments rejects the arguments.
      if (!this.checkArguments(args, true)) {
         return null;
      } else {
         String text = NumberConverter.asString(args[0], "");
         String prefix = NumberConverter.asString(args[1], "");
         if (context.isCaseSensitive()) {
            return text.startsWith(prefix) ? 1 : 0;
         } else {
            // Without case sensitivity, both lower-cased and upper-cased forms are tried, so
            // STARTSWITH('Apple', 'ap') gives 1.
            boolean lowerMatch = text.toLowerCase().startsWith(prefix.toLowerCase());
            boolean upperMatch = text.toUpperCase().startsWith(prefix.toUpperCase());
            return !lowerMatch && !upperMatch ? 0 : 1;
         }
      }
   }
}
