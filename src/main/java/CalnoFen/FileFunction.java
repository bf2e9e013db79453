/*
 * Format function that loads the named resource with the default settings and returns it as text;
 * an optional first argument gives the coding.
 */
package CalnoFen;

public class FileFunction extends AttributeFormatter implements FormatFunction {

    @Override
    public String formatValue(String name, String[] args)
            throws ProcessingException {
        try {
            String coding = null;
            if (args != null && args.length > 0) {
                coding = args[0];
            }
            return StringUtils.load(name,Defaults.get(),coding)
                    .asText("file");
        } catch (Exception e) {
            // Any failure becomes a ProcessingException naming this class and describing the
            // cause.
            throw new ProcessingException(StringUtils.className(this), StringUtils.describe(e));
        }
    }

}
