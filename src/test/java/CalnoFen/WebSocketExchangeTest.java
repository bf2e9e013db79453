package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** WebSocket frames exchanged with the JDK's WebSocket client (java.net.http). */
class WebSocketExchangeTest
{
	@Test
	void echoAndCloseWithJdkClient() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0))
		{
			CompletableFuture<String> text = new CompletableFuture<>();
			CompletableFuture<String> closed = new CompletableFuture<>();
			CompletableFuture<WebSocket> client = HttpClient.newHttpClient().newWebSocketBuilder()
				.buildAsync(URI.create("ws://127.0.0.1:" + server.getLocalPort() + "/echo"), new WebSocket.Listener()
				{
					public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last)
					{
						text.complete(data.toString());
						ws.request(1);
						return null;
					}

					public CompletionStage<?> onClose(WebSocket ws, int code, String reason)
					{
						closed.complete(code + " " + reason);
						return null;
					}
				});
			server.setSoTimeout(10000);
			try (Socket peer = server.accept())
			{
				peer.setSoTimeout(10000);
				InputStream in = peer.getInputStream();
				OutputStream out = peer.getOutputStream();
				handshake(in, out);
				WebSocket ws = client.get(10, TimeUnit.SECONDS);
				String message = "x".repeat(300) + " hello";
				ws.sendText(message, true);

				// the client's frame is masked and has a 16-bit extended length
				WebSocketFrame frame = new WebSocketFrame();
				byte[] received = new byte[0];
				int pos = 0;
				while (!frame.isComplete())
				{
					byte[] buf = new byte[100];
					int n = in.read(buf);
					assertTrue(n > 0);
					byte[] all = new byte[received.length + n];
					System.arraycopy(received, 0, all, 0, received.length);
					System.arraycopy(buf, 0, all, received.length, n);
					received = all;
					pos = frame.decode(received, pos);
				}
				assertEquals(1, frame.getOpcode());
				assertEquals(message, new String(frame.encodeAll(), StandardCharsets.UTF_8));

				byte[] reply = ("echo: " + message).getBytes(StandardCharsets.UTF_8);
				out.write(new WebSocketFrame(13, 1, false, reply, 0, reply.length, -1).encode());
				assertEquals("echo: " + message, text.get(10, TimeUnit.SECONDS));

				out.write(WebSocketFrame.createClose(13, 1000, "bye", false).encode());
				assertEquals("1000 bye", closed.get(10, TimeUnit.SECONDS));
				assertEquals("Normal Closure", WebSocketFrame.getCloseCodeName(1000));
			}
		}
	}

	private static void handshake(InputStream in, OutputStream out) throws Exception
	{
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n"))
			head.write(in.read());
		Matcher m = Pattern.compile("(?i)sec-websocket-key:\\s*(\\S+)").matcher(head.toString(StandardCharsets.ISO_8859_1));
		assertTrue(m.find());
		byte[] sha = MessageDigest.getInstance("SHA-1")
			.digest((m.group(1) + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
		out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
			+ Base64.getEncoder().encodeToString(sha) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}
}
