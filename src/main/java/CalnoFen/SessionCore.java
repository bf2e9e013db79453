package CalnoFen;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.ChannelSubsystem;

/**
 * An SSH session that runs channels (RFC 4254) over the JSch transport of SshClientCore: the channel
 * requests (pty-req, shell, exec, subsystem) open JSch channels, processIncoming hands what the server
 * sent to the channels (standard output as data, standard error as extended data type 1), and send
 * runs commands in an interactive shell (ShellChannel), waiting for the prompt after each.
 * Responses are kept under the command's collector name and as "Response", both read through config.
 */
class SessionCore extends SshClientCore implements ChannelWriter
{
	private final EdiDocumentHandler handler;
	private final Map<BaseChannel, Object[]> ptyRequests = new HashMap<BaseChannel, Object[]>();
	private final Map<BaseChannel, Channel> channels = new LinkedHashMap<BaseChannel, Channel>();
	/** Standard output and standard error of each JSch channel (JSch makes new pipes on each call). */
	private final Map<Channel, InputStream[]> streams = new HashMap<Channel, InputStream[]>();
	private final Map<String, String> responses = new HashMap<String, String>();
	private ShellChannel shell = null;
	private int requestCount = 0;
	private int timeoutSeconds = 60;

	SessionCore(Object events, Object owner)
	{
		super(events, owner);
		this.handler = events instanceof EdiDocumentHandler ? (EdiDocumentHandler) events : null;
	}

	public void setRemoteHost(String host) throws EdiParseException
	{
		setSshHost(host);
	}

	/** 0 stands for the SSH port, 22. */
	public void setRemotePort(int port) throws EdiParseException
	{
		setSshPort(port > 0 ? port : 22);
	}

	@Override
	public void setTimeout(int seconds) throws EdiParseException
	{
		timeoutSeconds = seconds;
		super.setTimeout(seconds);
	}

	@Override
	public void setActive(boolean active) throws EdiParseException
	{
		if (!active)
		{
			for (Channel channel : channels.values())
			{
				channel.disconnect();
			}
			channels.clear();
			streams.clear();
			shell = null;
		}
		super.setActive(active);
	}

	/** Sends the command to the shell (opened on first use) and waits for the prompt that ends its response. */
	public void send(SessionCommand command) throws EdiParseException
	{
		setActive(true);
		if (shell == null)
		{
			ShellChannel channel = new ShellChannel("shell");
			channel.reset();
			channel.session = this;
			channel.setPromptString(command.pattern);
			shell = channel;
			channel.open(this);
		}
		else if (command.pattern.length() > 0)
		{
			shell.setPromptString(command.pattern);
		}
		shell.setRawMode(command.raw);
		if (command.text.length() == 0)
		{
			return;
		}
		shell.setCommand(command.text);
		shell.receiveResponse();
		String response = shell.getResponse();
		responses.put("Response", response);
		if (command.collector.length() > 0)
		{
			responses.put(command.collector, response);
		}
	}

	@Override
	protected String getOrSetProperty(PropertyRequest args) throws EdiParseException
	{
		if (args.isGet() && responses.containsKey(args.getName()))
		{
			return responses.get(args.getName());
		}
		return super.getOrSetProperty(args);
	}

	public void requestPty(ChannelHandle channel, String terminalType, int width, int height, int flags, String modes)
	{
		ptyRequests.put((BaseChannel) channel, new Object[] {terminalType, width, height, ByteStrings.stringToBytes(modes)});
	}

	public void sendRequest(ChannelHandle handle, String request, String argument)
	{
		BaseChannel channel = (BaseChannel) handle;
		try
		{
			Channel jschChannel = getSession().openChannel(request);
			Object[] pty = ptyRequests.remove(channel);
			boolean wantPty = pty != null;
			String type = wantPty ? (String) pty[0] : "vt100";
			int width = wantPty ? (Integer) pty[1] : 80;
			int height = wantPty ? (Integer) pty[2] : 24;
			byte[] modes = wantPty ? (byte[]) pty[3] : EMPTY_BYTES;
			if (jschChannel instanceof ChannelShell)
			{
				ChannelShell shellChannel = (ChannelShell) jschChannel;
				shellChannel.setPty(wantPty);
				shellChannel.setPtyType(type, width, height, 0, 0);
				if (modes.length > 0)
				{
					shellChannel.setTerminalMode(modes);
				}
			}
			else if (jschChannel instanceof ChannelExec)
			{
				ChannelExec exec = (ChannelExec) jschChannel;
				exec.setCommand(argument);
				exec.setPty(wantPty);
				exec.setPtyType(type, width, height, 0, 0);
				if (modes.length > 0)
				{
					exec.setTerminalMode(modes);
				}
			}
			else if (jschChannel instanceof ChannelSubsystem)
			{
				((ChannelSubsystem) jschChannel).setSubsystem(argument);
			}
			// the streams are taken before connecting, as JSch asks
			streams.put(jschChannel, new InputStream[] {jschChannel.getInputStream(), jschChannel.getExtInputStream()});
			jschChannel.connect(timeoutSeconds * 1000);
			channel.session = this;
			channels.put(channel, jschChannel);
		}
		catch (Exception e)
		{
			throw new EdiParseException(e, 304, "SSH channel request \"" + request + "\" failed: " + e.getMessage());
		}
	}

	/** Writes the bytes as data of the channel. */
	void writeChannel(BaseChannel channel, byte[] data, int offset, int length)
	{
		Channel jschChannel = channels.get(channel);
		if (jschChannel == null)
		{
			throw new EdiParseException(305, "Channel is not open.");
		}
		try
		{
			OutputStream out = jschChannel.getOutputStream();
			out.write(data, offset, length);
			out.flush();
		}
		catch (Exception e)
		{
			throw new EdiParseException(e, 305, "Cannot write to the channel: " + e.getMessage());
		}
	}

	/** Hands what the server sent to the channels; waits for it up to the timeout. */
	public void processIncoming() throws EdiParseException
	{
		long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
		try
		{
			while (true)
			{
				boolean open = false;
				for (Map.Entry<BaseChannel, Channel> entry : channels.entrySet())
				{
					Channel jschChannel = entry.getValue();
					InputStream out = streams.get(jschChannel)[0];
					InputStream err = streams.get(jschChannel)[1];
					if (out.available() > 0)
					{
						entry.getKey().onChannelData(new BinaryWriter(read(out)));
						return;
					}
					if (err.available() > 0)
					{
						BinaryWriter packet = new BinaryWriter();
						packet.writeInt(1);
						packet.writeBytes(read(err));
						entry.getKey().onChannelExtendedData(packet);
						return;
					}
					open |= !jschChannel.isClosed();
				}
				if (!open)
				{
					throw new EdiParseException(306, "The channel was closed by the server.");
				}
				if (timeoutSeconds > 0 && System.currentTimeMillis() > deadline)
				{
					throw new EdiParseException(307, "Timeout waiting for data from the server.");
				}
				Thread.sleep(10);
			}
		}
		catch (java.io.IOException | InterruptedException e)
		{
			throw new EdiParseException(e, 306, "Cannot read from the channel: " + e.getMessage());
		}
	}

	private static byte[] read(InputStream in) throws java.io.IOException
	{
		byte[] data = new byte[in.available()];
		int n = in.read(data);
		return n == data.length ? data : java.util.Arrays.copyOf(data, Math.max(n, 0));
	}

	public String nextRequestId()
	{
		return String.valueOf(++requestCount);
	}

	public void fireError(String requestId, int code, String message)
	{
		if (handler != null)
		{
			handler.writeNote(code, message);
		}
	}

	public void fireCompleted(String requestId, int code, String message, String response)
	{
		if (handler != null)
		{
			handler.writeAttribute(code, message, response);
		}
	}

	public void fireExtendedData(String requestId, BaseChannel channel, byte[] data)
	{
		if (handler != null)
		{
			handler.writeBinaryValue(1, channel.getName(), data.length, data, false, false);
		}
	}
}
