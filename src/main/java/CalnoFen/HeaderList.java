package CalnoFen;

/**
 * A ListBase whose addItem wraps each id in a StringItem before appending it to the inherited
 * items.
 */
class HeaderList extends ListBase {
    // Summary: Class constructor.
    HeaderList(Object owner, String id, String name, String sort, String multiple, int size, int left, int top) {
        super(owner, id, name, sort, multiple, size, left, top);
    }

    @Override
    public void addItem(String id) {
        this.items.add(new StringItem(id));
    }
}
