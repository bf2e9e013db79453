package CalnoFen;

/**
 * A bound parameter of a statement: its name ("@p1", "@name"; null for a positional "?") and its value.
 */
public class QueryParameter {
    private String name;
    private Object value;
    private int sqlType = java.sql.Types.OTHER;

    public QueryParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public QueryParameter(String name, Object value, int sqlType) {
        this(name, value);
        this.sqlType = sqlType;
    }

    public String getName() {
        return this.name;
    }

    /** Names a positional parameter after the procedure parameter it goes to. */
    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** The java.sql.Types type the value was bound with, Types.OTHER if not given. */
    public int getSqlType() {
        return this.sqlType;
    }

    public void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }
}
