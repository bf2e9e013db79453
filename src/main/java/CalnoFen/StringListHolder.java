/*
 * Holds a string array and a separate count, starting at zero and empty.
 */
package CalnoFen;

class StringListHolder {
    public int count = 0;
    public String[] values = new String[0];
}
