package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SSH client against an Apache MINA sshd server on loopback that runs commands with the system shell. */
class SshConnectionTest
{
	@TempDir
	Path dir;
	private SshServer server;

	@BeforeEach
	void startServer() throws Exception
	{
		server = SshServer.setUpDefaultServer();
		server.setHost("localhost");
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("hostkey")));
		server.setPasswordAuthenticator((user, password, session) -> "test".equals(user) && "secret".equals(password));
		server.setCommandFactory(new ProcessShellCommandFactory());
		server.start();
	}

	@AfterEach
	void stopServer() throws Exception
	{
		server.stop(true);
	}

	private SshConnection connection(Path knownHosts)
	{
		SshConnection ssh = new SshConnection();
		ssh.executeCommand("SshHost=localhost");
		ssh.executeCommand("SshPort=" + server.getPort());
		ssh.executeCommand("SshUser=test");
		ssh.executeCommand("SshPassword=secret");
		ssh.executeCommand("SshKnownHostsFile=" + knownHosts);
		return ssh;
	}

	@Test
	void runsCommandOnServer() throws Exception
	{
		KeyPair key = server.getKeyPairProvider().loadKeys(null).iterator().next();
		Path knownHosts = dir.resolve("known_hosts");
		Files.writeString(knownHosts, "[localhost]:" + server.getPort() + " " + PublicKeyEntry.toString(key.getPublic()) + "\n");
		assertEquals("hello ssh\n", connection(knownHosts).executeCommand("Command=echo hello ssh"));
	}

	@Test
	void unknownHostKeyIsRefused()
	{
		SshConnection ssh = connection(dir.resolve("no_known_hosts"));
		assertThrows(EngineRuntimeException.class, () -> ssh.executeCommand("Command=echo hello"));
	}
}
