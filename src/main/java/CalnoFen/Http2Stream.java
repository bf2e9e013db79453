package CalnoFen;

import java.util.Vector;

/**
 * One HTTP/2 stream of an Http2Connection: sends the request headers and
 * body as frames and decodes the frames received for it. Response headers go
 * to the connection's trace (addHeader), DATA payloads and errors to the
 * socket adapter (Http2FrameSink).
 */
class Http2Stream
{
	private Http2Connection channel;
	private final ConnectionState state;
	private int streamId = 0;
	private boolean ended = false;
	private final ByteArrayBuilder inbound = new ByteArrayBuilder();

	public Http2Stream(Http2Connection connection)
	{
		this.channel = connection;
		this.state = new ConnectionState(connection.getLocalSettings(), connection.getRemoteSettings(), connection);
	}

	/** The connection, or null once the stream is closed. */
	public Http2Connection getChannel()
	{
		return channel;
	}

	public void setStreamId(int id)
	{
		streamId = id;
	}

	public int getStreamId()
	{
		return streamId;
	}

	public boolean isEnded()
	{
		return ended;
	}

	public void sendHeaders(Vector headers, boolean isLastFrame)
	{
		HeadersFrame frame = new HeadersFrame(state);
		state.headers = headers;
		frame.setSequence(streamId);
		frame.setSubtype(0x4); // END_HEADERS
		if (isLastFrame)
		{
			frame.setEndStreamFlag();
		}
		byte[] bytes = frame.toBytes();
		channel.addTrailer("Send HTTP/2 Frame type is HeadersFrame(" + frame.describe() + ").", "HTTP2");
		channel.sendBytes(bytes);
	}

	public void sendData(byte[] bytes, int offset, int len, boolean isLastFrame)
	{
		int max = Math.max(1, Math.min(channel.getFrameSize(), channel.getMaxFrameSizeLimit()));
		do
		{
			int n = Math.min(len, max);
			Http2Frame frame = new Http2Frame();
			frame.setTypeCode(0);
			frame.setSequence(streamId);
			frame.setSubtype(isLastFrame && n == len ? 0x1 : 0);
			byte[] chunk = new byte[n];
			System.arraycopy(bytes, offset, chunk, 0, n);
			frame.setPayload(chunk);
			channel.sendBytes(frame.toBytes());
			channel.connectionWindow -= n;
			channel.streamWindow -= n;
			offset += n;
			len -= n;
		}
		while (len > 0);
	}

	public void flush()
	{
		channel.flushConnection();
	}

	/** Cancels the stream (RST_STREAM, CANCEL) and reports the timeout. */
	public void handleTimeout()
	{
		if (channel != null)
		{
			CounterPayload rst = new CounterPayload();
			rst.setVersion(8);
			rst.setSequence(streamId);
			channel.sendBytes(rst.toBytes());
			channel = null;
		}
		throw new EdiParseException(201, "Timeout.");
	}

	/** Takes received bytes (from offset to the end) and handles every complete frame among them. */
	public void processData(byte[] bytes, int offset, boolean isLastFrame)
	{
		inbound.append(bytes, offset, bytes.length - offset);
		while (channel != null && inbound.size() >= 9)
		{
			byte[] head = inbound.getBytes(0, 9);
			int length = ((head[0] & 0xff) << 16) | ((head[1] & 0xff) << 8) | (head[2] & 0xff);
			if (inbound.size() < 9 + length)
			{
				break;
			}
			byte[] frame = inbound.getBytes(0, 9 + length);
			inbound.remove(0, 9 + length);
			handleFrame(frame);
		}
		if (isLastFrame && channel != null && inbound.size() > 0)
		{
			throw new EdiParseException(1, "PROTOCOL_ERROR: incomplete HTTP/2 frame at the end of the data");
		}
	}

	private void handleFrame(byte[] bytes)
	{
		Http2Connection conn = channel;
		SocketAdapter sink = conn.getSocket();
		Http2Frame frame = new Http2Frame();
		frame.fromBytes(bytes);
		int type = frame.getTypeCode();
		int flags = frame.getSubtype();
		if (sink != null)
		{
			sink.writeFrame(bytes);
		}
		switch (type)
		{
			case 0: // DATA
			{
				byte[] data = frame.getPayload();
				if ((flags & 0x8) != 0)
				{
					int pad = data[0] & 0xff;
					byte[] stripped = new byte[data.length - 1 - pad];
					System.arraycopy(data, 1, stripped, 0, stripped.length);
					data = stripped;
				}
				if (sink != null && data.length > 0)
				{
					sink.writePayload(data);
				}
				if (frame.getPayload().length > 0)
				{
					sendWindowUpdate(0, frame.getPayload().length);
					if ((flags & 0x1) == 0)
					{
						sendWindowUpdate(streamId, frame.getPayload().length);
					}
				}
				if ((flags & 0x1) != 0)
				{
					endStream();
				}
				break;
			}
			case 1: // HEADERS
			{
				HeadersFrame headers = new HeadersFrame(state);
				headers.fromBytes(bytes);
				addHeaders(headers.getHeaders());
				if (headers.isEndStream())
				{
					endStream();
				}
				break;
			}
			case 9: // CONTINUATION
			{
				TaggedListBlock block = new TaggedListBlock(state);
				block.fromBytes(bytes);
				addHeaders(block.getEntries());
				break;
			}
			case 3: // RST_STREAM
			{
				CounterPayload rst = new CounterPayload();
				rst.fromBytes(bytes);
				channel = null;
				if (sink != null)
				{
					sink.writeError(rst.getVersion(), "Stream " + frame.getSequence() + " was reset by the peer.");
				}
				break;
			}
			case 4: // SETTINGS
			{
				SettingsFrame settings = new SettingsFrame();
				settings.fromBytes(bytes);
				conn.addTrailer("Received HTTP/2 Frame type is SettingsFrame(" + settings.describe() + ").", "HTTP2");
				if (!settings.isAck())
				{
					if (settings.get(SettingsFrame.INITIAL_WINDOW_SIZE) >= 0)
					{
						conn.streamWindow = settings.get(SettingsFrame.INITIAL_WINDOW_SIZE);
					}
					if (settings.get(SettingsFrame.MAX_FRAME_SIZE) >= 0)
					{
						conn.setMaxFrameSizeLimit(settings.get(SettingsFrame.MAX_FRAME_SIZE));
					}
					if (settings.get(SettingsFrame.HEADER_TABLE_SIZE) >= 0)
					{
						state.getSettings().setHeaderTableSize(settings.get(SettingsFrame.HEADER_TABLE_SIZE));
						state.getSettings().getEncoderTable().setMaxSize(settings.get(SettingsFrame.HEADER_TABLE_SIZE));
					}
					SettingsFrame ack = new SettingsFrame();
					ack.setAck();
					conn.sendBytes(ack.toBytes());
				}
				break;
			}
			case 6: // PING
			{
				if ((flags & 0x1) == 0)
				{
					PingFrame pong = new PingFrame();
					pong.setData(frame.getPayload());
					pong.setFlag();
					conn.sendBytes(pong.toBytes());
				}
				break;
			}
			case 7: // GOAWAY
			{
				BinaryWriter rd = new BinaryWriter(frame.getPayload());
				int lastStream = rd.readInt() & 0x7fffffff;
				int code = rd.readInt();
				String debug = ByteStrings.bytesToString(rd.readBytes());
				if (sink != null && (code != 0 || lastStream < streamId))
				{
					sink.writeError(code, "GOAWAY: " + debug);
				}
				if (lastStream < streamId)
				{
					channel = null;
				}
				break;
			}
			case 8: // WINDOW_UPDATE
			{
				ProtocolMessage update = new ProtocolMessage();
				update.fromBytes(bytes);
				if (frame.getSequence() == 0)
				{
					conn.connectionWindow += update.getCode();
				}
				else
				{
					conn.streamWindow += update.getCode();
				}
				break;
			}
			default:
				// PRIORITY, PUSH_PROMISE and unknown frame types are ignored
				break;
		}
	}

	private void addHeaders(Vector headers)
	{
		for (int i = 0; i < headers.size(); i++)
		{
			HeaderField field = (HeaderField) headers.get(i);
			channel.addHeader(field.getName(), field.getValue());
		}
	}

	private void sendWindowUpdate(int id, int increment)
	{
		ProtocolMessage update = new ProtocolMessage();
		update.setCode(increment);
		update.setSequence(id);
		channel.sendBytes(update.toBytes());
	}

	private void endStream()
	{
		ended = true;
		channel = null;
	}
}
