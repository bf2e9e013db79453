package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A frame exchange over TLS with a JDK TLS server on loopback that answers each 2-byte-length frame in upper case. */
class LengthPrefixedTlsTest
{
	@TempDir
	Path dir;

	@Test
	void exchangesFramesOverTls() throws Exception
	{
		String store = dir.resolve("server.p12").toString();
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		Process gen = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost",
			"-ext", "SAN=dns:localhost", "-keystore", store, "-storetype", "PKCS12", "-storepass", "secret").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, gen.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(store), "secret".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "secret".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0);
		Thread serverThread = new Thread(() -> {
			try (Socket s = server.accept())
			{
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] message = new byte[in.readUnsignedShort()];
				in.readFully(message);
				byte[] reply = new String(message, StandardCharsets.US_ASCII).toUpperCase().getBytes(StandardCharsets.US_ASCII);
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.writeShort(reply.length);
				out.write(reply);
				out.flush();
				in.read();
			}
			catch (Exception e)
			{
			}
		});
		serverThread.start();

		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("server", keys.getCertificate("server"));
		StringBuilder got = new StringBuilder();
		String[] ends = new String[1];
		LengthPrefixedWriter channel = new LengthPrefixedWriter(trust, new FrameListener() {
			public void onFrame(byte[] data, String sender, String receiver)
			{
				got.append(new String(data, StandardCharsets.US_ASCII));
				ends[0] = sender;
			}

			public void onError(int code, String description)
			{
				got.append("error ").append(description);
			}
		});
		channel.setRemoteHost("localhost");
		channel.setRemotePort(server.getLocalPort());
		channel.writeFrame("hello tls".getBytes(StandardCharsets.US_ASCII));
		long deadline = System.currentTimeMillis() + 10000;
		while (channel.isConnected() && System.currentTimeMillis() < deadline)
		{
			channel.doEvents();
		}
		assertEquals("HELLO TLS", got.toString());
		assertEquals("localhost:" + server.getLocalPort(), ends[0]);
		server.close();
	}
}
