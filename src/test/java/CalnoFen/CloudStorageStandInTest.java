package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Requests signed by SharedKeyAuthorizer against the blob store stand-in (stubs/cloudstorage). */
class CloudStorageStandInTest
{
	static final String ACCOUNT = "devaccount";
	static final String KEY = Base64.getEncoder().encodeToString("0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII));

	private int port;

	@Test
	void putGetAndListBlobsWithSharedKey() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process standIn = new ProcessBuilder(java, "stubs/cloudstorage/BlobStoreStandIn.java", "0", ACCOUNT, KEY)
			.redirectErrorStream(true).start();
		try
		{
			String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
			assertNotNull(line, "stand-in did not start");
			port = Integer.parseInt(line.substring("listening ".length()).trim());

			byte[] data = "id,name\n1,Widget\n".getBytes(StandardCharsets.UTF_8);
			assertEquals(201, request("PUT", "/files/items.csv", null, data, KEY).status);
			Response got = request("GET", "/files/items.csv", null, null, KEY);
			assertEquals(200, got.status);
			assertArrayEquals(data, got.body);
			Response list = request("GET", "/files", new String[][] { { "restype", "container" }, { "comp", "list" } }, null, KEY);
			assertTrue(new String(list.body, StandardCharsets.UTF_8).contains("<Name>items.csv</Name>"));
			// a request signed with another key is refused
			String otherKey = Base64.getEncoder().encodeToString(new byte[32]);
			assertEquals(403, request("GET", "/files/items.csv", null, null, otherKey).status);
		}
		finally
		{
			standIn.destroy();
		}
	}

	static class Response
	{
		int status;
		byte[] body;
	}

	private Response request(String method, String path, String[][] query, byte[] body, String key) throws Exception
	{
		SharedKeyAuthorizer signer = new SharedKeyAuthorizer(null);
		signer.setCredentials(ACCOUNT, key);
		signer.setContentLength(body == null ? 0 : body.length);
		Vector<HeaderPair> headers = new Vector<>();
		headers.add(pair("x-ms-version", "2020-10-02"));
		if (body != null)
		{
			headers.add(pair("Content-Type", "text/csv"));
			headers.add(pair("x-ms-blob-type", "BlockBlob"));
		}
		Vector<HeaderPair> params = new Vector<>();
		StringBuilder url = new StringBuilder("http://127.0.0.1:" + port + path);
		if (query != null)
			for (int i = 0; i < query.length; i++)
			{
				params.add(pair(query[i][0], query[i][1]));
				url.append(i == 0 ? '?' : '&').append(query[i][0]).append('=').append(query[i][1]);
			}
		TextBuffer authorization = new TextBuffer();
		signer.signRequest(method, url.toString(), params, headers, authorization);

		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		for (HeaderPair h : headers)
			conn.setRequestProperty(h.getName(), h.getValue());
		conn.setRequestProperty("Authorization", authorization.getText());
		if (body != null)
		{
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = conn.getOutputStream())
			{
				out.write(body);
			}
		}
		Response r = new Response();
		r.status = conn.getResponseCode();
		try (InputStream in = r.status < 400 ? conn.getInputStream() : conn.getErrorStream())
		{
			r.body = in == null ? new byte[0] : in.readAllBytes();
		}
		return r;
	}

	private static HeaderPair pair(String name, String value)
	{
		HeaderPair p = new HeaderPair();
		p.setName(name);
		p.setValue(value);
		return p;
	}
}
