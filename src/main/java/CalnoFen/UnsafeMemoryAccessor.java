/*
 * Hands writeAt and update straight to the static MemoryOps methods with the same arguments, and
 * returns update's result as it comes back.
 */
package CalnoFen;

class UnsafeMemoryAccessor extends AbstractStreamBuffer {
    @Override
    public void writeAt(long address, byte[] data, int offset, int length) {
        MemoryOps.writeAt(address, data, offset, length);
    }

    @Override
    public long update(byte[] data, int offset, int length) {
        return MemoryOps.update(data, offset, length);
    }
}
