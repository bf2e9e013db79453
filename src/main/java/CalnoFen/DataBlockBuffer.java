/*
 * Keeps one block's three byte fields and its length in a BlockState, storing each byte field as a
 * string through ByteStrings and converting it back on every get. State moves in and out through
 * loadState, saveState and copyFrom, which all delegate to BlockState.copyFrom.
 */
package CalnoFen;

public class DataBlockBuffer extends AbstractValueHolder {

    private BlockState state;

    private TextTable firstBuffer;

    private TextTable secondBuffer;

    public byte[] getPrimary() {

        return ByteStrings.stringToBytes(state.primary);

    }

    public void setPrimary(byte[] data, int offset, int length) {

        // The offset and length are passed to ByteStrings unchecked; the other two setters follow
        // the same pattern.
        state.primary = ByteStrings.bytesToString(data, offset, length);

    }

    public byte[] getSecondary() {

        return ByteStrings.stringToBytes(state.secondary);

    }

    public void setSecondary(byte[] data, int offset, int length) {

        state.secondary = ByteStrings.bytesToString(data, offset, length);

    }

    public byte[] getTertiary() {

        return ByteStrings.stringToBytes(state.tertiary);

    }

    public void setTertiary(byte[] data, int offset, int length) {

        state.tertiary = ByteStrings.bytesToString(data, offset, length);

    }

    public int getLength() {

        return state.length;

    }

    public void setLength(int length) {

        state.length = length;

    }

    public void loadState(BlockState other, boolean asIs) {

        state.copyFrom(other, asIs);

    }

    public void saveState(BlockState other, boolean asIs) {

        other.copyFrom(state, asIs);

    }

    public void reset() {

        state.reset();

        firstBuffer.clear();

        secondBuffer.clear();

        // Zeroed after state.reset() so the length ends at 0 whatever that call leaves.
        setLength(0);

    }

    public boolean isComplete() {

        // Complete needs data and no pending state, so an empty block is never complete.
        return !state.isPending() && !state.isEmpty();

    }

    public boolean hasData() {

        return !state.isEmpty();

    }

    public void copyFrom(DataBlockBuffer source) {

        // Passes asIs as false, unlike clone, which passes true; text tables are not copied.
        state.copyFrom(source.state, false);

    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        // The state and both tables are replaced below so the copy does not share them; the new
        // tables start empty.
        DataBlockBuffer copy = (DataBlockBuffer) super.clone();
        copy.state = new BlockState();
        copy.state.copyFrom(state, true);
        copy.firstBuffer = new TextTable();
        copy.secondBuffer = new TextTable();
        return copy;

    }

    public DataBlockBuffer() {

        state = new BlockState();

        firstBuffer = new TextTable();

        secondBuffer = new TextTable();

    }
}
