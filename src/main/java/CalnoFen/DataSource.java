/*
 * Wraps an EventPayload as a Bridge so scripts can read its attributes and, once writing is
 * enabled, change them. Reads pass the includeHidden flag down to the payload. Attribute writes
 * first check writeEnabled and then, when a namespace is set, prefix bare names with it. copyFrom
 * merges another DataSource's payload into this one, and toString renders every value as an HTML
 * table using the same counting and indexed reads scripts use. setCached may swap the item for a
 * private copy, so every later call works on that copy.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class DataSource implements Bridge {
    /**
     * namespace and namespacePrefix are set together by setNamespace and stay null until then;
     * only setValue, setValues, setAttribute and setAttributeAt use the prefix.
     */
    private String namespace = null;
    private String namespacePrefix = null;
    private EventPayload item;
    /**
     * Defaults to false, so a DataSource built with the one-argument constructor rejects every
     * attribute write with ItemReadOnlyException until setWriteEnabled(true) is called.
     */
    private boolean writeEnabled = false;
    /**
     * Passed to every read on the item, so getAttribute, the value counts and the name lists all
     * see or skip hidden values in the same way.
     */
    private boolean includeHidden = true;
    private boolean cached = false;

    public DataSource(EventPayload item) {
        this.item = item;
    }

    public DataSource(EventPayload item, boolean modifyFlag) {
        this.item = item;
        this.writeEnabled = modifyFlag;
    }

    /**
     * Marks the item as kept after the script moved on: a cached item holds its own copy
     * of the values, so later changes of the script's item do not reach it.
     */
    public void setCached(boolean flag) {
        // The copy is made only on a false-to-true change, so calling setCached(true) twice keeps
        // the first copy; setting false afterwards keeps the copy in place and does not bring back
        // the original item.
        if (flag && !cached) {
            item = EventPayload.copy(item, true);
        }
        cached = flag;
    }

    public void setIncludeHidden(boolean flag) {
        includeHidden = flag;
    }

    @Override
    public void setValue(String name, String value) throws ProcessingException {
        if (!writeEnabled)
            throw new ItemReadOnlyException();

        // A name that already contains a colon counts as qualified and is left alone; for example,
        // with namespace "ns", "total" becomes "ns:total" while "x:total" stays as it is.
        if (namespace != null && name.indexOf(':') == -1)
            name = namespacePrefix + name;

        item.putAttr(name, value);
    }

    @Override
    public void setValues(String name, Vector all) throws ProcessingException {
        if (!writeEnabled)
            throw new ItemReadOnlyException();

        if (namespace != null && name.indexOf(":") == -1)
            name = namespacePrefix + name;

        // The whole vector is handed to the item as the list of values for this name, rather than
        // one value per call.
        item.setAttrValues(name, all);
    }

    @Override
    public void removeAttribute(String name) throws ProcessingException {
        if (!writeEnabled)
            throw new ItemReadOnlyException();

        item.removeAttr(name);
    }

    @Override
    public void copyFrom(Bridge other) throws ProcessingException {
        if (!writeEnabled)
            throw new ItemReadOnlyException();

        // Only another DataSource exposes an EventPayload to copy from; any other Bridge is
        // rejected with a RequestException.
        if (other instanceof DataSource) {
            EventPayload srcItem = ((DataSource) other).getItem();

            if (srcItem.isModified() ^ other.isModified())
                throw new RequestException("rsb:item", "You can only copy from similar items.");

            // For a modified source, the map and list are taken over and the source's children are
            // appended after the existing ones, so this step never removes target children; an
            // unmodified source is copied by the item's own copyFrom.
            if (srcItem.isModified()) {
                item.setMap(srcItem.getMap());
                item.setList(srcItem.getList());

                ArrayList targetChildren = item.getChildren();
                ArrayList nodes = srcItem.getChildren();

                // Copying an item onto itself yields the same children list; without this check
                // the loop would add to the list it is reading, the size would grow with each add,
                // and the loop would never end.
                if (targetChildren != nodes) {
                    for (int i = 0; i < nodes.size(); i++) {
                        EventPayload node = (EventPayload) nodes.get(i);
                        targetChildren.add(node);
                    }
                }
            } else {
                item.copyFrom(srcItem, true);
            }
        } else {
            throw new RequestException("rsb:item", "The item specified to copy the values from is not a Brightloom item.");
        }
    }

    @Override
    public String getAttribute(String name) throws ProcessingException {
        return item.getAttrValue(name, includeHidden);
    }

    @Override
    public String getAttributeAt(String name, int pos) throws ProcessingException {
        // Callers use 0-based positions while the item counts from 1, so pos 0 reads value 1.
        return item.getAttr(name, includeHidden, pos + 1);
    }

    @Override
    public String getName(int position) throws ProcessingException {
        return item.getName(position);
    }

    @Override
    public int getAttributeInt(String name) throws ProcessingException {
        // Returns how many values the name holds, not a number parsed from a value; toString uses
        // it as the loop bound for getAttributeAt.
        return item.getAttrCount(name, includeHidden);
    }

    public EventPayload getItem() {
        return item;
    }

    public boolean isWriteEnabled() {
        return writeEnabled;
    }

    @Override
    public String[] listNames() {
        return listChildren(null);
    }

    @Override
    public String[] listChildren(String path) {
        // An empty vector gives an empty array; each entry is cast to String as it is copied.
        Vector v = item.getAttrNames(path, includeHidden);
        String[] res = new String[v.size()];

        for (int i = 0; i < v.size(); i++) {
            res[i] = (String) v.elementAt(i);
        }

        return res;
    }

    @Override
    public void setAttribute(String name, String value) throws ProcessingException {
        if (!writeEnabled)
            throw new ItemReadOnlyException();

        if (namespace != null && name.indexOf(':') == -1)
            name = namespacePrefix + name;

        item.setAttr(name, value);
    }

    @Override
    public void setAttributeAt(String name, String value, int pos)
            throws ProcessingException {
        if (!writeEnabled)
            throw new ItemReadOnlyException();

        if (namespace != null && name.indexOf(':') == -1)
            name = namespacePrefix + name;

        if (item.isModified())
            item.setAttr(name + "#" + (pos + 1), value);
        else
            item.setAttr(name + "#" + (pos + 1), value);
    }

    public void setNamespace(String namespace) {
        // A null namespace is ignored, so once a namespace is set this method cannot clear it.
        if (namespace != null) {
            this.namespace = namespace;
            namespacePrefix = namespace + ":";
        }
    }

    public void setWriteEnabled(boolean modifyFlag) {
        writeEnabled = modifyFlag;
    }

    @Override
    public String toString() {
        String res = "<table>";
        String[] names = listNames();
        String key, value;

        // Each name gives one row per value: a name with several values is shown as name#1, name#2
        // and so on, and a single value appears under the bare name. If a read throws, the rest of
        // that name's rows are dropped and the loop moves on to the next name.
        for (int i = 0; i < names.length; i++) {
            try {
                int nvalues = getAttributeInt(names[i]);

                for (int j = 0; j < nvalues; j++) {
                    key = names[i];

                    if (nvalues > 1)
                        key += "#" + (j + 1);

                    value = getAttributeAt(names[i], j);

                    res += "<tr>";
                    res += "<td>" + key + "</td>";
                    res += "<td>" + value + "</td>";
                    res += "</tr>";
                }
            } catch (Exception x) {
            }
        }

        res += "</table>";

        return res;
    }

    @Override
    public void setModified(boolean value) {
        // Unlike the attribute writers, setModified, setMap and setList pass straight to the item
        // without the writeEnabled check.
        item.setModified(value);
    }

    @Override
    public boolean isModified() {
        return item.isModified();
    }

    @Override
    public HashMap getMap() throws ProcessingException {
        return item.getMap();
    }

    @Override
    public void setMap(HashMap values) throws ProcessingException {
        item.setMap(values);
    }

    @Override
    public Vector getList() throws ProcessingException {
        return item.getList();
    }

    @Override
    public void setList(Vector values) throws ProcessingException {
        item.setList(values);
    }
}
