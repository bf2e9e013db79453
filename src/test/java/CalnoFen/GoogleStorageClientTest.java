package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Requests of the Google Cloud Storage client against a JDK HTTP server on loopback that checks their authorization. */
class GoogleStorageClientTest
{
	private HttpServer server;
	private String base;
	private final StringBuilder seen = new StringBuilder();

	@BeforeEach
	void start() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/token", ex -> {
			seen.append(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			answer(ex, 200, "{\"access_token\":\"tok123\",\"token_type\":\"Bearer\"}");
		});
		server.createContext("/bucket", ex -> {
			seen.append(ex.getRequestHeaders().getFirst("Authorization")).append('|').append(ex.getRequestHeaders().getFirst("Date"));
			answer(ex, 200, "object data");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterEach
	void stop()
	{
		server.stop(0);
	}

	private static void answer(HttpExchange ex, int status, String body) throws java.io.IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	@Test
	void requestCarriesTokenFromTokenEndpoint()
	{
		GoogleStorageClient gcs = new GoogleStorageClient(null, null);
		gcs.config("OAuthClientId=client");
		gcs.config("OAuthClientSecret=secret");
		gcs.config("OAuthTokenURL=" + base + "/token");
		gcs.handleRequest(base + "/bucket/item.csv", 1, new byte[0], 0, true);
		assertEquals(200, gcs.getResponseStatus());
		assertTrue(seen.toString().startsWith("grant_type=client_credentials&client_id=client&client_secret=secret&scope=https%3A%2F%2Fwww.googleapis.com"), seen.toString());
		assertTrue(seen.toString().contains("Bearer tok123|"), seen.toString());
	}

	@Test
	void requestIsSignedWithHmacKeys() throws Exception
	{
		GoogleStorageClient gcs = new GoogleStorageClient(null, null);
		gcs.config("AccessKey=GOOGKEY");
		gcs.config("SecretKey=hmacsecret");
		gcs.handleRequest(base + "/bucket/item.csv", 1, new byte[0], 0, true);
		String date = seen.substring(seen.indexOf("|") + 1);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("hmacsecret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String signature = Base64.getEncoder().encodeToString(mac.doFinal(("GET\n\n\n" + date + "\n/bucket/item.csv").getBytes(StandardCharsets.UTF_8)));
		assertEquals("AWS GOOGKEY:" + signature + "|" + date, seen.toString());
	}
}
