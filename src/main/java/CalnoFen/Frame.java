/*
 * Holds one binary frame: an 8-byte fixed header (a 4-byte total length, a header size in 4-byte
 * words, a flags byte and a 2-byte length field), optional extended-header bytes, an optional
 * typed FrameBody and trailing data. parse takes one complete frame off the front of a
 * ByteArrayBuilder, the byte constructor splits it into these parts and chooses a FrameBody
 * subclass by descriptor, and toBytes writes the parts back in the same order. The first 4 bytes,
 * which parse reads as the total length, are kept in sequenceId.
 */
package CalnoFen;

public class Frame
{
	private int sequenceId;
	private int headerWords;
	private int flags = 0;
	private int length;
	private byte[] extendedHeader;
	private FrameBody body;
	private byte[] data;
	private FrameHandler handler;
	private FrameListener listener;
	private FrameNotifier notifier;
	private int status = 0;

	public Frame()
	{
	}

	public Frame(byte[] bytes)
	{
		BinaryWriter buffer = new BinaryWriter(bytes);

		this.sequenceId = buffer.readInt();
		this.headerWords = buffer.readByte() & 0xff;
		this.flags = buffer.readByte() & 0xff;
		this.length = (buffer.readShort() & 0xffff);
		// Fewer than 2 words cannot hold the 8 fixed bytes, and more words than the input holds
		// would overrun it; both raise error 601.
		if (this.headerWords < 2 || this.headerWords * 4 > bytes.length)
		{
			throw new EdiParseException(601, "Malformed frame; invalid header size.");
		}
		// The header words beyond the fixed 8 bytes form the extended header; e.g. headerWords 3
		// gives 3*4-8 = 4 bytes, and headerWords 2 gives none.
		this.extendedHeader = buffer.readBytes(this.headerWords * 4 - 8);

		// An optional typed body follows the extended header.
		if (buffer.available() > 0)
		{
			this.body = readBody(buffer);
		}

		// Whatever follows the body, possibly nothing, becomes the data.
		this.data = buffer.readBytes(buffer.length - buffer.position);
	}

	public int getLength()
	{
		return this.length;
	}

	public byte[] getData()
	{
		return this.data;
	}

	public FrameBody getBody()
	{
		return this.body;
	}

	/**
	 * Returns 0 when there is no body, otherwise the value FrameBody.toLong reads from the body at
	 * index 0.
	 */
	public long getBodyValue()
	{
		if (this.body == null)
		{
			return 0;
		}
		else
			return FrameBody.toLong(this.body, 0);
	}

	public void setFlags(int val)
	{
		this.flags = val;
	}

	public void setBody(FrameBody frameBody)
	{
		this.body = frameBody;
	}

	public void setLength(int val)
	{
		length = val;
	}

	public void setData(byte[] val)
	{
		this.data = val;
	}

	public void setListener(FrameListener listener)
	{
		this.listener = listener;
	}

	public void setHandler(FrameHandler handler)
	{
		this.handler = handler;
	}

	public void setNotifier(FrameNotifier notifier)
	{
		this.notifier = notifier;
	}

	public int getStatus()
	{
		return this.status;
	}

	public void setStatus(int value)
	{
		this.status = value;
	}

	public byte[] toBytes()
	{
		// The header size is recomputed from the current extended header, e.g. a 12-byte extended
		// header gives (8+12)/4 = 5 words.
		BinaryWriter buffer = new BinaryWriter();

		// Placeholder for the total frame length, filled in at the end
		buffer.writeInt(0);

		// Size of this header in 4-byte words, including the 8 fixed bytes
		this.headerWords = (8 + (this.extendedHeader == null ? 0 : this.extendedHeader.length)) / 4;
		// The word count must fit in one unsigned byte, so above 255 words error 601 is raised.
		if (this.headerWords > 255)
		{
			throw new EdiParseException(601, "Malformed frame; extended header is to large.");
		}
		buffer.writeByte(this.headerWords);

		// The flags byte
		buffer.writeByte(this.flags);

		// The frame length
		buffer.writeShort(this.length & 0xffff);

		if (this.extendedHeader != null)
		{
			buffer.writeBytes(this.extendedHeader);
		}

		if (this.body != null)
		{
			buffer.writeBytes(this.body.encode());
		}

		if (this.data != null)
		{
			buffer.writeBytes(this.data);
		}

		// The zero written at offset 0 is replaced by the final size, so the length that parse
		// reads back covers header, body and data.
		buffer.putUInt32(0, buffer.length);

		return buffer.toByteArray();
	}

	/**
	 * Returns null and leaves the queue untouched until a whole frame is buffered, so the caller
	 * can append more bytes and call again; fewer than 8 bytes cannot yet hold the fixed header.
	 */
	public static Frame parse(ByteArrayBuilder queue)
	{
		// The frame begins with a int32 length, so grab that and make sure that if we have enough
		// data for this frame.
		if (queue.size() < 8)
		{
			return null;
		}

		int messageLength = (int) ByteStrings.getLong(queue.getBytes(0, 4), 0, 4);
		// A declared length under 8 is rejected rather than waited on, since no frame is shorter
		// than its fixed header.
		if (messageLength < 8)
		{
			throw new EdiParseException(601, "Malformed frame; invalid frame length.");
		}
		if (queue.size() < messageLength)
		{
			return null;
		}

		// The queue has enough data to produce this frame
		Frame frame = new Frame(queue.getBytes(0, messageLength));
		// The bytes are removed only after the frame is built, so an exception from the
		// constructor leaves the queue as it was.
		queue.remove(0, messageLength);

		return frame;
	}

	/**
	 * Reads a generic FrameBody, then for descriptors 16 to 24, 64, 65 and 68 copies it into the
	 * matching subclass; any other descriptor returns the generic body itself.
	 */
	private FrameBody readBody(BinaryWriter buffer)
	{
		FrameBody frameBody = new FrameBody();
		frameBody.read(buffer);

		long extendedType = frameBody.getDescriptor();
		if (extendedType == 16L)
		{
			OpenPerformative block = new OpenPerformative();
			block.copyFrom(frameBody);
			return block;
		}
		if (extendedType == 17L)
		{
			BeginPerformative record = new BeginPerformative();
			record.copyFrom(frameBody);
			return record;
		}
		if (extendedType == 18L)
		{
			AttachPerformative record = new AttachPerformative();
			record.copyFrom(frameBody);
			return record;
		}
		if (extendedType == 19L)
		{
			FlowPerformative record = new FlowPerformative();
			record.copyFrom(frameBody);
			return record;
		}
		if (extendedType == 20L)
		{
			TransferPerformative record = new TransferPerformative();
			record.copyFrom(frameBody);
			return record;
		}
		if (extendedType == 21L)
		{
			DispositionPerformative record = new DispositionPerformative();
			record.copyFrom(frameBody);
			return record;
		}
		if (extendedType == 22L)
		{
			DetachPerformative record = new DetachPerformative();
			record.copyFrom(frameBody);
			return record;
		}
		if (extendedType == 23L)
		{
			EndPerformative record = new EndPerformative();
			record.copyFrom(frameBody);
			return record;
		}
		if (extendedType == 24L)
		{
			ClosePerformative record = new ClosePerformative();
			record.copyFrom(frameBody);
			return record;
		}
		if (extendedType == 64L)
		{
			SaslMechanisms record = new SaslMechanisms();
			record.copyFrom(frameBody);
			return record;
		}
		if (extendedType == 65L)
		{
			SaslInit record = new SaslInit();
			record.copyFrom(frameBody);
			return record;
		}
		if (extendedType == 68L)
		{
			SaslOutcome saslOutcome = new SaslOutcome();
			saslOutcome.copyFrom(frameBody);
			return saslOutcome;
		}

		return frameBody;
	}

}
