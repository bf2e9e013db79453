/*
 * Extends ParameterSetter with a callback that takes a flag array along with an index and a count.
 */
package CalnoFen;

public abstract interface StatusFlagListener extends ParameterSetter
{
  public abstract void setFlags(int index, int count, boolean[] flags);
}
