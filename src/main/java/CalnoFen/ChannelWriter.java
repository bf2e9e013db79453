package CalnoFen;

/** Sends the channel requests of RFC 4254 (section 6) for a channel of the session. */
interface ChannelWriter
{
	/** "pty-req": terminal type, width (columns), height (rows), flags and the encoded terminal modes. */
	void requestPty(ChannelHandle channel, String terminalType, int width, int height, int flags, String modes);

	/** A request such as "shell", "exec" (argument: the command) or "subsystem" (argument: its name). */
	void sendRequest(ChannelHandle channel, String request, String argument);
}
