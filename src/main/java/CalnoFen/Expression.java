/*
 * Abstract base for copyable expressions that check their validity and yield a DataType result.
 */
package CalnoFen;

public abstract class Expression implements Copyable {
   public abstract boolean isValid();

   public abstract DataType getResult();

   @Override
   public abstract Object clone();

   protected abstract void copyFrom(Expression source);
}
