/*
 * Typed accessors over a frame body's numbered fields: booleans and unsigned longs are encoded on
 * write and decoded on read, falling back to false or 0 when the field gives no value.
 */
package CalnoFen;

class DispositionPerformative extends FrameBody {
  public boolean isActive() {
    return toBoolean(getField(3), false);
  }

  public void setEnabled(boolean value) {
    setField(encodeBoolean(value), 0);
  }

  public boolean hasValue() {
    return hasField(2);
  }

  public long getStartTime() {
    return toLong(getField(1), 0L);
  }

  public void setStartTime(long l) {
    setField(encodeUint(l), 1);
  }

  public void setFlag(boolean value) {
    setField(encodeBoolean(value), 3);
  }

  public long getEndTime() {
    return toLong(getField(2), 0L);
  }

  public void setDetails(RejectedDelivery details) {
    setField(details, 4);
  }

  public RejectedDelivery getDetails() {
    // Each call builds a new RejectedDelivery and fills it from field 4 through copyFrom.
    RejectedDelivery details = new RejectedDelivery();
    details.copyFrom(getField(4));
    return details;
  }

  public void setFlagged(boolean value) {
    setField(encodeBoolean(value), 5);
  }

  public DispositionPerformative() {
    // Descriptor 21 and format code 0xc0 are fixed at construction, and field 5 starts as true.
    setDescriptor(createUlong(21L));
    setFormatCode(0xc0);
    setFlagged(true);
  }
}
