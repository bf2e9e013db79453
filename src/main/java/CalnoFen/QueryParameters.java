package CalnoFen;

import java.util.ArrayList;

/**
 * The parameters bound to a statement, in the order of their markers. A parameter is found by its name
 * ("@p" or "p") or by its position.
 */
public class QueryParameters {
    private final ArrayList<QueryParameter> list = new ArrayList<QueryParameter>();

    public QueryParameters() {
    }

    public QueryParameters(QueryParameter[] parameters) {
        if (parameters != null) {
            for (QueryParameter p : parameters) this.list.add(p);
        }
    }

    public void add(QueryParameter parameter) {
        this.list.add(parameter);
    }

    public int size() {
        return this.list.size();
    }

    public QueryParameter get(int index) {
        return this.list.get(index);
    }

    /** The parameter named {@code name}, with or without its leading '@' or ':'; null if none. */
    public QueryParameter get(String name) {
        if (name == null) return null;
        String n = strip(name);
        for (QueryParameter p : this.list) {
            if (p.getName() != null && strip(p.getName()).equalsIgnoreCase(n)) return p;
        }
        return null;
    }

    private static String strip(String name) {
        return name.startsWith("@") || name.startsWith(":") ? name.substring(1) : name;
    }

    public QueryParameter[] toArray() {
        return this.list.toArray(new QueryParameter[0]);
    }

    public void clear() {
        this.list.clear();
    }

    /**
     * The value for a parameter marker of a statement: by name for a named marker ("@p"), else the
     * {@code position}-th parameter.
     */
    public Object resolve(Identifier marker, int position) throws Exception {
        String name = marker.getAlias();
        if (name != null && !name.equals("?")) {
            QueryParameter p = get(name);
            if (p != null) return p.getValue();
        }
        if (position >= 0 && position < this.list.size()) return this.list.get(position).getValue();
        throw new RequestException("sql:parameter", "No value was given for the parameter " + (name == null || name.equals("?") ? "#" + (position + 1) : name) + ".");
    }
}
