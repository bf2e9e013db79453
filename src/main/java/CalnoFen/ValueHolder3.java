/*
 * Mutable holder for one HeldValue, null until a caller sets it.
 */
package CalnoFen;

class ValueHolder3
{
  public HeldValue value = null;
}
