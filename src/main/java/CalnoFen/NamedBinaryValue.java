/*
 * Named value that can also carry a raw byte array. The array is stored and returned as given,
 * without a copy, and getValue returns the base text.
 */
package CalnoFen;

public class NamedBinaryValue extends NamedBase {

    protected byte[] bytes;

    public NamedBinaryValue() {
        this("", "", "");
    }

    public NamedBinaryValue(String str1, String str2, String str3) {
        super(str1, str2, str3);
    }

    public NamedBinaryValue(byte[] data, String str1, String str2) {
        // str1 is passed as both of the first two base arguments.
        super(str1, str1, str2);
        this.bytes = data;
    }

    public String getValue() {
        return getText();
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
