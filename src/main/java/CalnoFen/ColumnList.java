package CalnoFen;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The list type of the SQL tree (select items, sources, values, ...). {@link #clone()} copies the list and clones
 * each element that can be copied.
 */
public class ColumnList<T> extends ArrayList<T> implements Copyable {
    private static final long serialVersionUID = 1L;

    public ColumnList() {
        super();
    }

    public ColumnList(Collection<? extends T> items) {
        super(items);
    }

    @SafeVarargs
    public static <T> ColumnList<T> of(T... items) {
        ColumnList<T> list = new ColumnList<T>();
        for (T t : items) list.add(t);
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        ColumnList<T> copy = new ColumnList<T>();
        for (T item : this) {
            if (item instanceof Copyable) {
                copy.add((T) ((Copyable) item).clone());
            } else if (item instanceof Object[]) {
                Object[] arr = ((Object[]) item).clone();
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i] instanceof Copyable) arr[i] = ((Copyable) arr[i]).clone();
                }
                copy.add((T) arr);
            } else {
                copy.add(item);
            }
        }
        return copy;
    }
}
