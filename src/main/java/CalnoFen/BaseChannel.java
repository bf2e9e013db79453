package CalnoFen;

/**
 * A session channel of an SSH connection (RFC 4254): the terminal settings of its pty-req, the command
 * being run and the response collected for it. The session hands the channel's data to onChannelData
 * (standard output) and onChannelExtendedData (type 1: standard error); subclasses say what is requested
 * when the channel opens and when a response is complete.
 */
abstract class BaseChannel implements ChannelHandle, ChannelSnapshot
{
	static final byte[] EMPTY_BYTES = EmptyBytes.EMPTY_BYTES;

	protected final String name;
	/** The session the channel belongs to (set when the session opens it). */
	protected SessionCore session = null;
	protected ChannelWriter writer = null;
	/** Step of the current request (0: none). */
	protected int state = 0;
	/** Completion is reported by events instead of blocking the caller. */
	protected boolean async = false;
	protected String requestId = "";
	protected EdiParseException error = null;

	private boolean ptyRequested = true;
	private String terminalType = "vt100";
	private int terminalWidth = 80;
	private int terminalHeight = 24;
	private int terminalFlags = 0;
	private byte[] terminalModes = EMPTY_BYTES;
	private boolean rawMode = false;
	private boolean promptReceived = false;
	private String command = "";
	private String lineTerminator = "\n";
	private ByteArrayBuilder response = new ByteArrayBuilder();

	protected BaseChannel(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void reset()
	{
		state = 0;
		requestId = "";
		error = null;
		command = "";
		promptReceived = false;
		response.clear();
	}

	public void open(ChannelWriter out)
	{
		writer = out;
		error = null;
		response.clear();
	}

	public void copyFrom(ChannelSnapshot snapshot)
	{
		BaseChannel other = (BaseChannel) snapshot;
		ptyRequested = other.ptyRequested;
		terminalType = other.terminalType;
		terminalWidth = other.terminalWidth;
		terminalHeight = other.terminalHeight;
		terminalFlags = other.terminalFlags;
		terminalModes = other.terminalModes;
		rawMode = other.rawMode;
		command = other.command;
		lineTerminator = other.lineTerminator;
		async = other.async;
	}

	/** Handles what has arrived for the channel without blocking. */
	public abstract void poll();

	/** Data of the channel (after any transform): collected as the response. */
	public void onData(byte[] data)
	{
		response.append(data);
	}

	public void onExtendedData(byte[] data)
	{
	}

	/** SSH_MSG_CHANNEL_DATA: the buffer holds the data. */
	public void onChannelData(BinaryWriter packet)
	{
		onData(packet.readBytes());
	}

	/** SSH_MSG_CHANNEL_EXTENDED_DATA: the buffer holds the data type code, then the data. */
	public void onChannelExtendedData(BinaryWriter packet)
	{
		packet.readInt();
		onExtendedData(packet.readBytes());
	}

	/** Sends bytes on the channel as they are. */
	public void send(byte[] data)
	{
		session.writeChannel(this, data, 0, data.length);
	}

	/** Sends a command: a new response starts; unless in raw mode, the line terminator follows it. */
	public void write(byte[] data, int offset, int length)
	{
		response.clear();
		promptReceived = false;
		session.writeChannel(this, data, offset, length);
		if (!rawMode && !ByteStrings.bytesToString(data, offset, length).endsWith(lineTerminator))
		{
			byte[] end = ByteStrings.stringToBytes(lineTerminator);
			session.writeChannel(this, end, 0, end.length);
		}
	}

	public String getResponse()
	{
		return ByteStrings.bytesToString(response.toByteArray());
	}

	public String getCommand()
	{
		return command;
	}

	public void setCommand(String command)
	{
		this.command = command == null ? "" : command;
	}

	public String getLineTerminator()
	{
		return lineTerminator;
	}

	public boolean isPromptReceived()
	{
		return promptReceived;
	}

	public void setPromptReceived(boolean received)
	{
		promptReceived = received;
	}

	public boolean isPtyRequested()
	{
		return ptyRequested;
	}

	public void setPtyRequested(boolean requested)
	{
		ptyRequested = requested;
	}

	public void setRawMode(boolean raw)
	{
		rawMode = raw;
	}

	public String getTerminalType()
	{
		return terminalType;
	}

	public void setTerminalType(String type)
	{
		terminalType = type;
	}

	public int getTerminalWidth()
	{
		return terminalWidth;
	}

	public void setTerminalWidth(int width)
	{
		terminalWidth = width;
	}

	public int getTerminalHeight()
	{
		return terminalHeight;
	}

	public void setTerminalHeight(int height)
	{
		terminalHeight = height;
	}

	public int getTerminalFlags()
	{
		return terminalFlags;
	}

	public byte[] getTerminalModes()
	{
		return terminalModes;
	}

	public void setTerminalModes(byte[] modes)
	{
		terminalModes = modes;
	}
}
