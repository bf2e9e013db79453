/*
 * Value holder whose accepts method returns false for every name.
 */
package CalnoFen;

class RejectAllFilter extends AbstractValueHolder {

  public boolean accepts(String name)
  {
    return false;
  }
}
