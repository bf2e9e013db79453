/*
 * Holds a name and value in TextBuffer objects plus a multiplicity that defaults to 2. Equality
 * compares the buffer contents and the multiplicity.
 */
package CalnoFen;

public class ValueSpec extends AbstractValueHolder {

    private TextBuffer nameBuffer = new TextBuffer();
    private TextBuffer valueBuffer = new TextBuffer();
    private int multiplicity = 2;

    public String getName() {
        return nameBuffer.toText();
    }

    public void setName(String value) {
        nameBuffer.setText(value);
    }

    public String getValue() {
        return valueBuffer.toText();
    }

    public void setValue(String value) {
        valueBuffer.setText(value);
    }

    public int getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(int value) {
        multiplicity = value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();

    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof ValueSpec) {

            ValueSpec p = (ValueSpec)o;

            // Buffers are compared by content, so two specs built separately with the same text
            // and multiplicity are equal.
            return p.nameBuffer.contentEquals(nameBuffer.getText()) && 
                   p.valueBuffer.contentEquals(valueBuffer.getText()) && 
                   p.multiplicity == multiplicity;

        }
        else {

            // For objects that are not a ValueSpec, the result comes from the superclass equality.
            return super.equals(o);

        }

    }

    @Override
    public int hashCode() {

        return super.hashCode();

    }
    
    
}
