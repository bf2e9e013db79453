/*
 * A list whose addItem wraps each string in a StringItem before appending it to items.
 */
package CalnoFen;

class ValueList extends ListBase
{
  ValueList(Object target, String obj, String property, String message, String stack, int span, int lines, int rows)
  {
    super(target, obj, property, message, stack, span, lines, rows);
  }

  @Override
  public void addItem(String value) {
    items.add(new StringItem(value)); } 
}
