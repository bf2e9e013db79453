package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.File;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * The SSH client component over JSch: connects to SshHost:SshPort as SshUser (authMode 2: password,
 * 3: public key, 4: keyboard-interactive), checks the server's host key against SshKnownHostsFile,
 * and runs commands. Settings go through config: "Name=Value" sets, "Name" reads; "Command=..."
 * runs the command (connecting first if needed) and returns its output.
 */
class SshClientCore extends SecureShellBase
{
	private static final String[] AUTH_METHODS = {"", "", "password", "publickey", "keyboard-interactive"};

	public boolean initializing = false;
	private final SshEventSink events;
	private Session session = null;
	private int mode = 0;
	private int authMode = 2;
	private String host = "";
	private int port = 22;
	private String user = "";
	private String password = "";
	private String knownHostsFile = System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts";
	private int timeout = 60;
	private int exitStatus = -1;

	SshClientCore(Object events, Object owner)
	{
		super(owner);
		this.events = events instanceof SshEventSink ? (SshEventSink) events : null;
	}

	public void setMode(int mode) throws EdiParseException
	{
		this.mode = mode;
	}

	public void setAuthMode(int authMode) throws EdiParseException
	{
		this.authMode = authMode;
	}

	public void setSshHost(String host) throws EdiParseException
	{
		this.host = host == null ? "" : host;
	}

	public void setSshPort(int port) throws EdiParseException
	{
		this.port = port;
	}

	public void setSshUser(String user) throws EdiParseException
	{
		this.user = user == null ? "" : user;
	}

	/** Seconds to wait for the server (0: no limit). */
	public void setTimeout(int seconds) throws EdiParseException
	{
		timeout = seconds;
	}

	/** Connects (true) or disconnects (false). */
	public void setActive(boolean active) throws EdiParseException
	{
		if (!active)
		{
			if (session != null)
			{
				session.disconnect();
				session = null;
			}
			return;
		}
		if (session != null && session.isConnected())
		{
			return;
		}
		if (host.length() == 0)
		{
			throw new EdiParseException(301, "No SshHost given.");
		}
		try
		{
			JSch jsch = new JSch();
			if (new File(knownHostsFile).isFile())
			{
				jsch.setKnownHosts(knownHostsFile);
			}
			Session s = jsch.getSession(user, host, port);
			s.setPassword(password);
			s.setConfig("StrictHostKeyChecking", "yes");
			if (authMode < AUTH_METHODS.length && AUTH_METHODS[authMode].length() > 0)
			{
				s.setConfig("PreferredAuthentications", AUTH_METHODS[authMode]);
			}
			applyAlgorithms(s);
			s.connect(timeout * 1000);
			session = s;
			if (events != null)
			{
				events.onStatus(0, "Connected to " + host + ":" + port + ".");
			}
		}
		catch (JSchException e)
		{
			throw new EdiParseException(e, 302, "SSH connection failed: " + e.getMessage());
		}
	}

	/** The connected JSch session (null while not active). */
	protected Session getSession()
	{
		return session;
	}

	/** Runs command on the server and returns what it wrote to its standard output. */
	private String execute(String command) throws EdiParseException
	{
		setActive(true);
		try
		{
			ChannelExec channel = (ChannelExec) session.openChannel("exec");
			channel.setCommand(command);
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			channel.setErrStream(err);
			java.io.InputStream in = channel.getInputStream();
			channel.connect(timeout * 1000);
			byte[] output = in.readAllBytes();
			while (!channel.isClosed())
			{
				Thread.sleep(10);
			}
			exitStatus = channel.getExitStatus();
			channel.disconnect();
			if (events != null && err.size() > 0)
			{
				events.onWarning(exitStatus, new String(err.toByteArray(), charset));
			}
			return new String(output, charset);
		}
		catch (Exception e)
		{
			throw new EdiParseException(e, 303, "SSH command failed: " + e.getMessage());
		}
	}

	@Override
	protected String getOrSetProperty(PropertyRequest args) throws EdiParseException
	{
		if (args.is("Command"))
		{
			return args.isGet() ? "" : execute(args.getValue());
		}
		if (args.isGet())
		{
			return super.getOrSetProperty(args);
		}
		if (args.is("SshHost"))
		{
			setSshHost(args.getValue());
		}
		else if (args.is("SshPort"))
		{
			setSshPort(args.getInt());
		}
		else if (args.is("SshUser"))
		{
			setSshUser(args.getValue());
		}
		else if (args.is("SshPassword"))
		{
			password = args.getValue();
		}
		else if (args.is("SshKnownHostsFile"))
		{
			knownHostsFile = args.getValue();
		}
		else if (args.is("Timeout"))
		{
			setTimeout(args.getInt());
		}
		else if (args.is("Active"))
		{
			setActive(args.getBoolean());
		}
		else
		{
			return super.getOrSetProperty(args);
		}
		return "";
	}
}
