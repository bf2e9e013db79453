/*
 * Wraps a frame body with a fixed descriptor and format code, and exposes positional fields 0 to 4
 * through typed getters and fields 1 to 4 through setters that store values via encodeUint.
 */
package CalnoFen;

class BeginPerformative extends FrameBody {
	public BeginPerformative() {
		super();
		setDescriptor(createUlong(0x11L));
		setFormatCode(0xC0);
	}

	/**
	 * Field 0 can be read here but has no setter in this class; toInt gets 0 as its fallback.
	 */
	public int getRemoteChannel() {
		return toInt(this.getField(0),0);
	}
	public long getNextOutgoingId() {
		return toLong(this.getField(1),0L);
	}
	public long getIncomingWindow() {
		return toLong(this.getField(2),0L);
	}
	public long getOutgoingWindow() {
		return toLong(this.getField(3),0L);
	}
	
	/**
	 * Unlike the other getters, this one passes -1 rather than 0 as the fallback.
	 */
	public long getHandleMax() {
		return toLong(this.getField(4),-1L);
	}
	
	public void setNextOutgoingId(long value) {
		setField(encodeUint(value), 1);
	}
	
	public void setIncomingWindow(long value) {
		setField(encodeUint(value), 2);
	}
	
	public void setOutgoingWindow(long value) {
		setField(encodeUint(value), 3);
	}
	
	public void setHandleMax(long value) {
		setField(encodeUint(value), 4);
	}
}
