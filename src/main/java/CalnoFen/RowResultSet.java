package CalnoFen;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A cursor over rows held in memory (each row a list of values, in the order of the columns), or over an update
 * count when it has no columns.
 */
public class RowResultSet implements ResultCursor {
    private final ResultColumn[] columns;
    private final List<? extends List> rows;
    private final int updateCount;
    private int position = -1;
    private boolean closed;
    private CursorObserver observer;

    public RowResultSet(ResultColumn[] columns, List<? extends List> rows) {
        this.columns = columns == null ? new ResultColumn[0] : columns;
        this.rows = rows == null ? new ArrayList<List>() : rows;
        this.updateCount = -1;
    }

    /** A result that is only the number of rows a statement changed. */
    public RowResultSet(int updateCount) {
        this.columns = new ResultColumn[0];
        this.rows = new ArrayList<List>();
        this.updateCount = updateCount;
    }

    @Override
    public ResultColumn[] getColumns() {
        return this.columns;
    }

    @Override
    public boolean next() throws Exception {
        if (this.closed) throw new RequestException("sql:cursor", "The cursor is closed.");
        if (this.position < this.rows.size()) this.position++;
        boolean ok = this.position < this.rows.size();
        if (ok && this.observer != null) this.observer.rowRead(this, this.position + 1);
        return ok;
    }

    @Override
    public boolean hasNext() {
        return this.position + 1 < this.rows.size();
    }

    @Override
    public boolean move(int delta) {
        int p = this.position + delta;
        if (p < 0 || p >= this.rows.size()) {
            this.position = p < 0 ? -1 : this.rows.size();
            return false;
        }
        this.position = p;
        return true;
    }

    @Override
    public Object getValue(int index) throws Exception {
        if (this.position < 0 || this.position >= this.rows.size()) {
            throw new RequestException("sql:cursor", "The cursor is not on a row.");
        }
        if (index < 0 || index >= this.columns.length) {
            throw new RequestException("sql:cursor", "Column index out of range: " + index + ".");
        }
        List row = this.rows.get(this.position);
        return row == null || index >= row.size() ? null : row.get(index);
    }

    @Override
    public Object getValueAt(int index, int row) throws Exception {
        if (row < 0 || row >= this.rows.size()) throw new RequestException("sql:cursor", "Row index out of range: " + row + ".");
        List r = this.rows.get(row);
        return r == null || index < 0 || index >= r.size() ? null : r.get(index);
    }

    @Override
    public Object getTypedValue(int index, int sqlType) throws Exception {
        return convert(getValue(index), sqlType);
    }

    /** Converts a value to the Java type of a java.sql.Types code (strings are parsed; an empty one is NULL but for text). */
    public static Object convert(Object v, int sqlType) throws Exception {
        if (v == null) return null;
        if ("".equals(v) && sqlType != Types.CHAR && sqlType != Types.VARCHAR && sqlType != Types.LONGVARCHAR && sqlType != Types.NCHAR
            && sqlType != Types.NVARCHAR) return null;
        try {
            switch (sqlType) {
                case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR:
                    return v.toString();
                case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
                    return v instanceof Number ? Integer.valueOf(((Number) v).intValue()) : Integer.valueOf(new BigDecimal(v.toString().trim()).intValue());
                case Types.BIGINT:
                    return v instanceof Number ? Long.valueOf(((Number) v).longValue()) : Long.valueOf(new BigDecimal(v.toString().trim()).longValue());
                case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
                    return v instanceof Number ? Double.valueOf(((Number) v).doubleValue()) : Double.valueOf(v.toString().trim());
                case Types.DECIMAL: case Types.NUMERIC:
                    return v instanceof BigDecimal ? v : new BigDecimal(v.toString().trim());
                case Types.BIT: case Types.BOOLEAN:
                    if (v instanceof Boolean) return v;
                    String s = v.toString().trim();
                    return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equals("1"));
                case Types.DATE:
                    return v instanceof java.sql.Date ? v : java.sql.Date.valueOf(v.toString().trim().substring(0, 10));
                case Types.TIMESTAMP:
                    if (v instanceof java.sql.Timestamp) return v;
                    if (v instanceof java.util.Date) return new java.sql.Timestamp(((java.util.Date) v).getTime());
                    String t = v.toString().trim();
                    if (t.matches("\\d{4}-\\d\\d-\\d\\dT.*(Z|[+-]\\d\\d:\\d\\d)")) // with its offset (QuickBooks' times)
                        return java.sql.Timestamp.from(java.time.OffsetDateTime.parse(t).toInstant());
                    return java.sql.Timestamp.valueOf(t.replace('T', ' '));
                default:
                    return v;
            }
        } catch (IllegalArgumentException e) {
            throw new RequestException("sql:convert", "Cannot convert [" + v + "] to the type " + sqlType + ".");
        }
    }

    @Override
    public int getRowCount() {
        return Math.max(0, Math.min(this.position + 1, this.rows.size()));
    }

    @Override
    public int getFetchSize() {
        return this.rows.size();
    }

    @Override
    public int getUpdateCount() {
        return this.updateCount;
    }

    @Override
    public void setObserver(CursorObserver observer) {
        this.observer = observer;
    }

    @Override
    public void close() {
        if (!this.closed && this.observer != null) this.observer.closed(this, getRowCount());
        this.closed = true;
    }
}
