package CalnoFen;

/**
 * A data type as written in a column definition: its name and its arguments (length, scale), e.g. decimal(10,2).
 */
public class TypeSpec {
    private final String name;
    private final String[] args;

    public TypeSpec(String name, String[] args) {
        this.name = name;
        this.args = args == null ? new String[0] : args;
    }

    /** The type as written (possibly several words, e.g. "double precision"). */
    public String getName() {
        return this.name;
    }

    /** The type name without its arguments. */
    public String getBaseType() {
        int p = this.name == null ? -1 : this.name.indexOf('(');
        return p < 0 ? this.name : this.name.substring(0, p).trim();
    }

    public String[] getArgs() {
        return this.args;
    }

    @Override
    public String toString() {
        return ColumnDefinitionParser.typeWithArgs(getBaseType(), this.args.length > 0 ? this.args[0] : null, this.args.length > 1 ? this.args[1] : null);
    }
}
