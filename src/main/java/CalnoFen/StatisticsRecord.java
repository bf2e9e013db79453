/*
 * Frame body whose fields are read by position: type, size, offset, timestamp and limit at indexes
 * 0 to 4. Getters pass a default of 0 to the conversion, or -1 for the limit.
 */
package CalnoFen;

class StatisticsRecord extends FrameBody {
	public StatisticsRecord() {
		super();
		setDescriptor(createUlong(0x11L));
		setFormatCode(0xC0);
	}

	public int getType() {
		return toInt(this.getField(0),0);
	}
	public long getSize() {
		return toLong(this.getField(1),0L);
	}
	public long getOffset() {
		return toLong(this.getField(2),0L);
	}
	public long getTimestamp() {
		return toLong(this.getField(3),0L);
	}
	
	public long getLimit() {
		return toLong(this.getField(4),-1L);
	}
	
	public void setType(long value) {
		setField(encodeUint(value), 1);
	}
	
	public void setOffset(long value) {
		setField(encodeUint(value), 2);
	}
	
	public void setTimestamp(long value) {
		setField(encodeUint(value), 3);
	}
	
	public void setLimit(long value) {
		setField(encodeUint(value), 4);
	}
}
