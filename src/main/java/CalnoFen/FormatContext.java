package CalnoFen;

/**
 * Options of the SQL text writer: how parameter markers are written ("?" for positional markers, or a pattern such
 * as "@{0}" that receives the parameter name).
 */
public class FormatContext {
    public static final FormatContext DEFAULT = new FormatContext(null);

    private final String parameterFormat;

    public FormatContext(String parameterFormat) {
        this.parameterFormat = parameterFormat;
    }

    public String getParameterFormat() {
        return this.parameterFormat;
    }
}
