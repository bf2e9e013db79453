package CalnoFen;

class RecordEntry extends FrameBody {
  public boolean isActive() {
    return readBoolean(getField(3), false);
  }

  public void setEnabled(boolean value) {
    setField(encodeBoolean(value), 0);
  }

  public boolean hasValue() {
    return hasField(2);
  }

  public long getStartTime() {
    return readLong(getField(1), 0L);
  }

  public void setStartTime(long l) {
    setField(encodeLong(l), 1);
  }

  public void setFlag(boolean value) {
    setField(encodeBoolean(value), 3);
  }

  public long getEndTime() {
    return readLong(getField(2), 0L);
  }

  public void setDetails(RejectedDelivery details) {
    setField(details, 4);
  }

  public RejectedDelivery getDetails() {
    RejectedDelivery details = new RejectedDelivery();
    details.readFrom(getField(4));
    return details;
  }

  public void setFlagged(boolean value) {
    setField(encodeBoolean(value), 5);
  }

  public RecordEntry() {
    setKind(encodeTag(21L));
    setOptions(0xc0);
    setFlagged(true);
  }
}
