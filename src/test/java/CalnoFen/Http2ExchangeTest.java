package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** HTTP/2 over cleartext (prior knowledge) against Debian's nghttpd (package nghttp2-server). */
class Http2ExchangeTest
{
	static final String NGHTTPD = "/usr/sbin/nghttpd";

	@Test
	void getFileFromNghttpd() throws Exception
	{
		getTwoFiles();
	}

	@Test
	void serverWithASmallHeaderTableDecodesTheSecondRequest() throws Exception
	{
		// the server's SETTINGS_HEADER_TABLE_SIZE caps our encoder's table: the next header block signals the new size
		getTwoFiles("--header-table-size=64");
	}

	private static void getTwoFiles(String... serverOptions) throws Exception
	{
		assumeTrue(new File(NGHTTPD).canExecute(), "nghttp2-server is not installed");
		Path docs = Files.createTempDirectory("h2docs");
		String body = "hello over HTTP/2\n".repeat(500);
		Files.writeString(docs.resolve("hello.txt"), body);
		int port;
		try (ServerSocket probe = new ServerSocket(0))
		{
			port = probe.getLocalPort();
		}
		Vector<String> command = new Vector<>(java.util.List.of(NGHTTPD, "--no-tls", "-a", "127.0.0.1", "-d", docs.toString()));
		command.addAll(java.util.List.of(serverOptions));
		command.add("" + port);
		Process server = new ProcessBuilder(command)
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try (Socket socket = connect(port))
		{
			OutputStream out = socket.getOutputStream();
			Map<String, String> headers = new HashMap<>();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			Http2Connection conn = new Http2Connection(new SocketAdapter()
			{
				public int getStreamCount() { return 1; }
				public void writeString(String text) { write(text.getBytes(StandardCharsets.US_ASCII), 0, text.length(), 1); }
				public void write(byte[] b, int off, int len, int flush)
				{
					try { out.write(b, off, len); } catch (IOException e) { throw new RuntimeException(e); }
				}
				public void flush() { }
				public void setOption(int option, Object value) { }
				public void traceHeader(String key, String value) { headers.put(key, value); }
				public void traceTrailer(String key, String value) { }
				public void writeFrame(byte[] bytes) { }
				public void writePayload(byte[] bytes) { received.writeBytes(bytes); }
				public void writeError(int code, String description) { fail(code + " " + description); }
			});
			conn.sendPreface();
			Vector<HeaderField> request = new Vector<>();
			request.add(new HeaderField(":method", "GET"));
			request.add(new HeaderField(":scheme", "http"));
			request.add(new HeaderField(":path", "/hello.txt"));
			request.add(new HeaderField(":authority", "127.0.0.1:" + port));
			request.add(new HeaderField("user-agent", "CalnoFen-test"));
			conn.openStream(request, true);

			InputStream in = socket.getInputStream();
			byte[] buf = new byte[8192];
			socket.setSoTimeout(10000);
			while (received.size() < body.length())
			{
				int n = in.read(buf);
				assertTrue(n > 0, "connection closed early");
				byte[] chunk = new byte[n];
				System.arraycopy(buf, 0, chunk, 0, n);
				conn.sendData(chunk, 0, false);
			}
			assertEquals("200", headers.get(":status"));
			assertEquals("" + body.length(), headers.get("content-length"));
			assertEquals(body, received.toString(StandardCharsets.UTF_8));

			// a second stream on the same connection: both sides now use their dynamic HPACK tables
			headers.clear();
			request.set(2, new HeaderField(":path", "/missing.txt"));
			conn.openStream(request, true);
			while (!headers.containsKey(":status"))
			{
				int n = in.read(buf);
				assertTrue(n > 0, "connection closed early");
				byte[] chunk = new byte[n];
				System.arraycopy(buf, 0, chunk, 0, n);
				conn.sendData(chunk, 0, false);
			}
			assertEquals("404", headers.get(":status"));
		}
		finally
		{
			server.destroy();
		}
	}

	@Test
	void continuationFrameWritesItsHeaderBlockBack()
	{
		// CONTINUATION (type 9, END_HEADERS) on stream 1 holding ":method: GET" (static index 2)
		byte[] frame = { 0, 0, 1, 9, 4, 0, 0, 0, 1, (byte) 0x82 };
		HeaderTable table = new HeaderTable();
		TaggedListBlock block = new TaggedListBlock(new ConnectionState(table, table, null));
		block.fromBytes(frame);
		assertEquals(":method", ((HeaderField) block.getEntries().get(0)).getName());
		assertArrayEquals(frame, block.toBytes());
	}

	private static Socket connect(int port) throws Exception
	{
		for (int i = 0; ; i++)
		{
			try
			{
				return new Socket("127.0.0.1", port);
			}
			catch (IOException e)
			{
				if (i > 50)
					throw e;
				Thread.sleep(100);
			}
		}
	}
}
