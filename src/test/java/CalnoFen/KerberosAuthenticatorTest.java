package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.MessageProp;
import org.ietf.jgss.Oid;
import org.junit.jupiter.api.Test;

/** Kerberos token exchange through the JDK's JGSS against Debian's MIT KDC (packages krb5-kdc, krb5-admin-server). */
class KerberosAuthenticatorTest
{
	@Test
	void tokenExchangeWithMitKdc() throws Exception
	{
		assumeTrue(new File("/usr/sbin/krb5kdc").canExecute() && new File("/usr/sbin/kadmin.local").canExecute(),
			"MIT KDC (krb5-kdc, krb5-admin-server) is not installed");
		Path dir = Files.createTempDirectory("kdc");
		int port;
		try (ServerSocket probe = new ServerSocket(0))
		{
			port = probe.getLocalPort();
		}
		Files.writeString(dir.resolve("krb5.conf"), "[libdefaults]\n default_realm = TEST.LOCAL\n dns_lookup_kdc = false\n"
			+ " dns_canonicalize_hostname = false\n rdns = false\n udp_preference_limit = 1\n"
			+ "[realms]\n TEST.LOCAL = {\n  kdc = 127.0.0.1:" + port + "\n }\n");
		Files.writeString(dir.resolve("kdc.conf"), "[kdcdefaults]\n kdc_ports = " + port + "\n kdc_tcp_ports = " + port + "\n"
			+ "[realms]\n TEST.LOCAL = {\n  database_name = " + dir.resolve("principal") + "\n  key_stash_file = " + dir.resolve("stash")
			+ "\n  supported_enctypes = aes256-cts-hmac-sha1-96:normal aes128-cts-hmac-sha1-96:normal\n }\n");
		Path keytab = dir.resolve("http.keytab");
		run(dir, "/usr/sbin/kdb5_util", "-r", "TEST.LOCAL", "create", "-s", "-P", "master-password");
		run(dir, "/usr/sbin/kadmin.local", "-r", "TEST.LOCAL", "-q", "addprinc -pw secret alice");
		run(dir, "/usr/sbin/kadmin.local", "-r", "TEST.LOCAL", "-q", "addprinc -randkey HTTP/localhost");
		run(dir, "/usr/sbin/kadmin.local", "-r", "TEST.LOCAL", "-q", "ktadd -k " + keytab + " HTTP/localhost");
		Process kdc = builder(dir, "/usr/sbin/krb5kdc", "-n").redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		String oldConf = System.getProperty("java.security.krb5.conf");
		try
		{
			waitForPort(port);
			System.setProperty("java.security.krb5.conf", dir.resolve("krb5.conf").toString());

			// the service side: logs in from its keytab and accepts the client's tokens
			Subject service = login(keytab);
			Oid krb5 = new Oid("1.2.840.113554.1.2.2");
			GSSContext acceptor = Subject.doAs(service, (PrivilegedExceptionAction<GSSContext>) () -> {
				GSSManager m = GSSManager.getInstance();
				GSSCredential cred = m.createCredential(null, GSSCredential.INDEFINITE_LIFETIME, krb5, GSSCredential.ACCEPT_ONLY);
				return m.createContext(cred);
			});
			byte[] payload = "sign me".getBytes(StandardCharsets.UTF_8);
			String[] domain = new String[1];
			byte[][] mic = new byte[1][];
			KerberosAuthenticator client = new KerberosAuthenticator()
			{
				public byte[] handleToken(byte[] token)
				{
					if (token == null)
						return null; // the context is established, nothing more to send
					try
					{
						return Subject.doAs(service,
							(PrivilegedExceptionAction<byte[]>) () -> acceptor.acceptSecContext(token, 0, token.length));
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
				}

				public byte[] getResponseToken() { return payload; }
				public void onToken(byte[] token) { mic[0] = token; }
				public void setDomain(String value) { domain[0] = value; }
				public void log(String value) { }
			};
			KerberosAuthenticator.getKerberosToken(client, "alice", "", "secret", "HTTP/localhost", "", "", "", false);

			assertEquals("alice@TEST.LOCAL", domain[0]);
			assertTrue(acceptor.isEstablished());
			assertEquals("alice@TEST.LOCAL", acceptor.getSrcName().toString());
			Subject.doAs(service, (PrivilegedExceptionAction<Void>) () -> {
				acceptor.verifyMIC(mic[0], 0, mic[0].length, payload, 0, payload.length, new MessageProp(0, true));
				return null;
			});

			// a wrong password fails the login
			assertThrows(AsnException.class, () -> KerberosAuthenticator.getKerberosToken(client, "alice", "", "wrong",
				"HTTP/localhost", "", "", "", false));
		}
		finally
		{
			if (oldConf == null)
				System.clearProperty("java.security.krb5.conf");
			else
				System.setProperty("java.security.krb5.conf", oldConf);
			kdc.destroy();
		}
	}

	private static Subject login(Path keytab) throws Exception
	{
		Map<String, String> options = new HashMap<>();
		options.put("useKeyTab", "true");
		options.put("keyTab", keytab.toString());
		options.put("principal", "HTTP/localhost@TEST.LOCAL");
		options.put("storeKey", "true");
		options.put("isInitiator", "false");
		options.put("doNotPrompt", "true");
		LoginContext lc = new LoginContext("service", new Subject(), null, new Configuration()
		{
			public AppConfigurationEntry[] getAppConfigurationEntry(String name)
			{
				return new AppConfigurationEntry[] { new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
					AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
			}
		});
		lc.login();
		return lc.getSubject();
	}

	private static ProcessBuilder builder(Path dir, String... cmd)
	{
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.environment().put("KRB5_CONFIG", dir.resolve("krb5.conf").toString());
		pb.environment().put("KRB5_KDC_PROFILE", dir.resolve("kdc.conf").toString());
		return pb.redirectErrorStream(true);
	}

	private static void run(Path dir, String... cmd) throws Exception
	{
		Process p = builder(dir, cmd).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), String.join(" ", cmd) + ": " + out);
	}

	private static void waitForPort(int port) throws Exception
	{
		for (int i = 0; ; i++)
		{
			try (Socket s = new Socket("127.0.0.1", port))
			{
				return;
			}
			catch (Exception e)
			{
				if (i > 50)
					throw e;
				Thread.sleep(100);
			}
		}
	}
}
