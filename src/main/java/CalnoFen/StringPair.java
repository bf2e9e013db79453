/*
 * A read-only name and value pair; both start as empty strings.
 */
package CalnoFen;

public class StringPair extends AbstractValueHolder {

  private String name = "";

  private String value = "";

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
