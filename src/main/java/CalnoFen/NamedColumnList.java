/*
 * Holds a column name with an optional list of property strings and answers property lookups
 * through PropertyLists. Two instances are equal when their names match ignoring case, and
 * hashCode folds case the same way, so equal instances hash alike.
 */
package CalnoFen;

import java.util.List;

public final class NamedColumnList implements PropertySource {
    private final String name;
    private final List<String> values;
    
    public NamedColumnList(String name, List<String> values) {
        this.name = name;
        this.values = values;
    }
    
    /**
     * Returns null for a null array; otherwise each name gets an entry with no property list.
     */
    public static NamedColumnList[] fromNames(String[] names) {
        if (names == null) {
            return null;
        }
        
        NamedColumnList[] result = new NamedColumnList[names.length];
        for (int i = 0; i < names.length; i++) {
            result[i] = new NamedColumnList(names[i], null);
        }
        return result;
    }
    
    public String getName() {
        return this.name;
    }
    
    @Override
    public String getProperty(String key) {
        return PropertyLists.getValue(this.values, key);
    }
    
    @Override
    public String[] getPropertyNames() {
        return PropertyLists.getNames(this.values);
    }
    
    /**
     * The new instance shares this one's values list and does not copy it; clone returns the same
     * kind of copy.
     */
    public NamedColumnList copy() {
        return new NamedColumnList(this.name, this.values);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NamedColumnList) {
            NamedColumnList other = (NamedColumnList) obj;
            return sameIgnoreCase(this.getName(), other.getName());
        }
        return false;
    }

    private boolean sameIgnoreCase(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equalsIgnoreCase(second);
    }

    @Override
    public int hashCode() {
        if (this.name == null) {
            return 0;
        }
        int hash = 0;
        for (int i = 0; i < this.name.length(); i++) {
            // Each character is upper-cased and then lower-cased, so "Id" and "ID" give the same
            // hash, in line with equalsIgnoreCase in equals.
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(this.name.charAt(i)));
        }
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
