package CalnoFen;

/**
 * HTTP/2 SETTINGS frame (type 4): identifier/value pairs.
 */
class SettingsFrame extends Http2Frame
{
	static final int HEADER_TABLE_SIZE = 1;
	static final int ENABLE_PUSH = 2;
	static final int MAX_CONCURRENT_STREAMS = 3;
	static final int INITIAL_WINDOW_SIZE = 4;
	static final int MAX_FRAME_SIZE = 5;
	static final int MAX_HEADER_LIST_SIZE = 6;

	private final java.util.LinkedHashMap<Integer, Integer> values = new java.util.LinkedHashMap<Integer, Integer>();

	public void setMaxConcurrentStreams(int value)
	{
		values.put(MAX_CONCURRENT_STREAMS, value);
	}

	public void setInitialWindowSize(int value)
	{
		values.put(INITIAL_WINDOW_SIZE, value);
	}

	/** The value of a setting, or -1 when the frame does not carry it. */
	public int get(int id)
	{
		Integer v = values.get(id);
		return v == null ? -1 : v;
	}

	public boolean isAck()
	{
		return (getSubtype() & 0x1) == 1;
	}

	public void setAck()
	{
		setSubtype(getSubtype() | 0x1);
	}

	@Override
	public byte[] toBytes()
	{
		BinaryWriter wr = new BinaryWriter();
		if (!isAck())
		{
			for (java.util.Map.Entry<Integer, Integer> e : values.entrySet())
			{
				wr.writeShort(e.getKey());
				wr.writeInt(e.getValue());
			}
		}
		setTypeCode(4);
		setSequence(0);
		setPayload(wr.toByteArray());
		return super.toBytes();
	}

	@Override
	public void fromBytes(byte[] bytes)
	{
		super.fromBytes(bytes);
		values.clear();
		BinaryWriter rd = new BinaryWriter(getPayload());
		if (rd.available() % 6 != 0)
		{
			throw new EdiParseException(6, "FRAME_SIZE_ERROR: SETTINGS frame length is not a multiple of 6");
		}
		while (rd.available() > 0)
		{
			int id = rd.readWord();
			values.put(id, rd.readInt());
		}
	}

	@Override
	public String describe()
	{
		return super.describe() + (isAck() ? ", ACK" : ", Settings=" + values);
	}
}
