/*
 * Format function that loads the named resource with the default settings and returns its bytes
 * hex-encoded; an optional first argument gives the coding used for loading.
 */
package CalnoFen;

public class HexEncodeFunction extends AttributeFormatter implements FormatFunction {

    @Override
    public String formatValue(String name, String[] args)
            throws ProcessingException {
        try {
            String coding = null;
            if (args != null && args.length > 0) {
                coding = args[0];
            }
            return StringUtils
                    .hexEncode( StringUtils
                            .load(name,Defaults.get(),coding)
                            .toBytes());
        } catch (Exception e) {
            // Failures in loading or encoding surface as a ProcessingException carrying this
            // class's name.
            throw new ProcessingException(StringUtils.className(this), StringUtils.describe(e));
        }
    }

}
