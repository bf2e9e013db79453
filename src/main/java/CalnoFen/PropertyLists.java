package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Properties kept as a flat list of name, value, name, value, ... (names compared without regard to case).
 */
public final class PropertyLists {
    private PropertyLists() {
    }

    public static String getValue(List<String> list, String key) {
        if (list == null || key == null) return null;
        for (int i = 0; i + 1 < list.size(); i += 2) {
            if (key.equalsIgnoreCase(String.valueOf(list.get(i)))) {
                Object v = list.get(i + 1);
                return v == null ? null : v.toString();
            }
        }
        return null;
    }

    public static String[] getNames(List<String> list) {
        if (list == null) return new String[0];
        String[] names = new String[list.size() / 2];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(list.get(2 * i));
        return names;
    }

    /** The properties of {@code source} as a new flat list. */
    public static List<String> copyOf(PropertySource source) {
        List<String> list = new ArrayList<String>();
        if (source == null) return list;
        for (String name : source.getPropertyNames()) {
            list.add(name);
            list.add(source.getProperty(name));
        }
        return list;
    }
}
