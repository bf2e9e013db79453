/*
 * Checks that exactly one attribute value is given and passes it to formatValue, which subclasses
 * implement.
 */
package CalnoFen;

public abstract class SingleValueFormatter {
    public String formatAttributes(String[] values, String[] args) throws RequestException {
        try {
            if (values.length > 1)
                throw new RequestException(StringUtils.className(this), "This formatter accepts only single valued attributes.");
            if (values.length < 1)
                throw new RequestException(StringUtils.className(this), "Attribute value is required.");
            final String data = values[0];
            final String result = this.formatValue(data, args);
            return result;
        }
        catch (Exception e) {
            // Every failure, including the two checks above and any from formatValue, is rethrown
            // as a new RequestException carrying the class name and a description of the cause.
            throw new RequestException(StringUtils.className(this), StringUtils.describe(e));
        }
    }

    public abstract String formatValue(String value, String[] args) throws RequestException;
}
