package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Commands in an interactive shell (pty-req, shell, prompt-ended responses) against an Apache MINA sshd server on loopback. */
class SshShellTest
{
	@TempDir
	Path dir;

	@Test
	void runsCommandsInShellUpToThePrompt() throws Exception
	{
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("localhost");
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("hostkey")));
		server.setPasswordAuthenticator((user, password, session) -> "test".equals(user) && "secret".equals(password));
		server.setShellFactory(new ProcessShellFactory("exec /bin/sh -i 2>&1", "/bin/sh", "-i"));
		server.start();
		try
		{
			KeyPair key = server.getKeyPairProvider().loadKeys(null).iterator().next();
			Path knownHosts = dir.resolve("known_hosts");
			Files.writeString(knownHosts, "[localhost]:" + server.getPort() + " " + PublicKeyEntry.toString(key.getPublic()) + "\n");
			SshSession ssh = new SshSession();
			ssh.execute("SshHost=localhost");
			ssh.execute("SshPort=" + server.getPort());
			ssh.execute("SshUser=test");
			ssh.execute("SshPassword=secret");
			ssh.execute("SshKnownHostsFile=" + knownHosts);
			ssh.sendRequest(0, "x=41; echo value $((x+1))", "[$#] $", "First");
			ssh.sendText("echo second");
			assertTrue(ssh.execute("First").contains("value 42"), ssh.execute("First"));
			assertTrue(ssh.execute("Response").contains("second"), ssh.execute("Response"));
		}
		finally
		{
			server.stop(true);
		}
	}
}
