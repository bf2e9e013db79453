/*
 * WebHdfsStandIn -- a small stand-in for a Hadoop WebHDFS service (REST API under /webhdfs/v1).
 * It is NOT Hadoop: it keeps an in-memory file tree, for as long as it runs.
 *
 * Start (single-file launch, JDK 17+, no build needed):
 *     java stubs/webhdfs/WebHdfsStandIn.java [port]
 * default port 9870 (0 picks a free one). It prints "listening <port>" once it accepts requests.
 *
 * Authentication is "pseudo" (simple) auth: every request needs the user.name query parameter, else
 * 401 with a RemoteException of type SecurityException. Operations (op=..., answers are JSON as in WebHDFS):
 *  - GET  GETHOMEDIRECTORY          -> {"Path":"/user/<user>"}
 *  - PUT  MKDIRS                    -> {"boolean":true}
 *  - PUT  CREATE [&overwrite=false] -> the request body becomes the file, 201 (no datanode redirect)
 *  - GET  OPEN                      -> the file's bytes (application/octet-stream)
 *  - GET  GETFILESTATUS / LISTSTATUS -> {"FileStatus":{..}} / {"FileStatuses":{"FileStatus":[..]}}
 *  - DELETE DELETE [&recursive=true] -> {"boolean":true|false}
 * Missing paths give 404 FileNotFoundException, existing files with overwrite=false 403
 * FileAlreadyExistsException, unknown operations 400 IllegalArgumentException (all as RemoteException JSON).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class WebHdfsStandIn
{
	static final String PREFIX = "/webhdfs/v1";
	/** path -> file content; directories map to null. */
	static final TreeMap<String, byte[]> tree = new TreeMap<>();
	static final Map<String, Long> mtimes = new TreeMap<>();

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9870;
		tree.put("/", null);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", WebHdfsStandIn::handle);
		server.start();
		System.out.println("listening " + server.getAddress().getPort());
		System.out.flush();
	}

	static synchronized void handle(HttpExchange ex) throws IOException
	{
		try
		{
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String rawPath = ex.getRequestURI().getPath();
			if (!rawPath.startsWith(PREFIX))
			{
				error(ex, 404, "FileNotFoundException", "Not a WebHDFS path: " + rawPath);
				return;
			}
			String path = normalize(rawPath.substring(PREFIX.length()));
			String user = q.get("user.name");
			if (user == null || user.isEmpty())
			{
				error(ex, 401, "SecurityException", "Authentication required (user.name)");
				return;
			}
			String op = q.getOrDefault("op", "").toUpperCase();
			String method = ex.getRequestMethod();
			if (method.equals("GET") && op.equals("GETHOMEDIRECTORY"))
				json(ex, 200, "{\"Path\":\"/user/" + user + "\"}");
			else if (method.equals("PUT") && op.equals("MKDIRS"))
			{
				for (String p = path; !p.equals("/"); p = parent(p))
					tree.putIfAbsent(p, null);
				json(ex, 200, "{\"boolean\":true}");
			}
			else if (method.equals("PUT") && op.equals("CREATE"))
			{
				if (tree.containsKey(path) && "false".equalsIgnoreCase(q.get("overwrite")))
				{
					error(ex, 403, "FileAlreadyExistsException", path + " already exists");
					return;
				}
				for (String p = parent(path); !p.equals("/"); p = parent(p))
					tree.putIfAbsent(p, null);
				tree.put(path, body);
				mtimes.put(path, System.currentTimeMillis());
				ex.getResponseHeaders().set("Location", "webhdfs://127.0.0.1" + path);
				ex.sendResponseHeaders(201, -1);
				ex.close();
			}
			else if (method.equals("GET") && op.equals("OPEN"))
			{
				byte[] data = tree.get(path);
				if (data == null)
					error(ex, 404, "FileNotFoundException", "File does not exist: " + path);
				else
				{
					ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
					ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
					try (OutputStream out = ex.getResponseBody())
					{
						out.write(data);
					}
				}
			}
			else if (method.equals("GET") && (op.equals("GETFILESTATUS") || op.equals("LISTSTATUS")))
			{
				if (!tree.containsKey(path))
				{
					error(ex, 404, "FileNotFoundException", "File does not exist: " + path);
					return;
				}
				if (op.equals("GETFILESTATUS"))
					json(ex, 200, "{\"FileStatus\":" + status(path, "") + "}");
				else
				{
					StringBuilder sb = new StringBuilder("{\"FileStatuses\":{\"FileStatus\":[");
					if (tree.get(path) != null)
						sb.append(status(path, ""));
					else
						for (String child : tree.keySet())
							if (!child.equals(path) && parent(child).equals(path))
								sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",")
									.append(status(child, child.substring(child.lastIndexOf('/') + 1)));
					json(ex, 200, sb.append("]}}").toString());
				}
			}
			else if (method.equals("DELETE") && op.equals("DELETE"))
			{
				boolean recursive = "true".equalsIgnoreCase(q.get("recursive"));
				boolean hasChildren = tree.keySet().stream().anyMatch(k -> k.startsWith(path.equals("/") ? "/" : path + "/") && !k.equals(path));
				if (!tree.containsKey(path) || path.equals("/") || (hasChildren && !recursive))
				{
					json(ex, 200, "{\"boolean\":false}");
					return;
				}
				tree.keySet().removeIf(k -> k.equals(path) || k.startsWith(path + "/"));
				json(ex, 200, "{\"boolean\":true}");
			}
			else
				error(ex, 400, "IllegalArgumentException", "Invalid value for webhdfs parameter \"op\": " + op + " (" + method + ")");
		}
		catch (Exception e)
		{
			error(ex, 500, "RuntimeException", String.valueOf(e));
		}
	}

	static String status(String path, String suffix)
	{
		byte[] data = tree.get(path);
		return "{\"pathSuffix\":\"" + suffix + "\",\"type\":\"" + (data == null ? "DIRECTORY" : "FILE") + "\",\"length\":"
			+ (data == null ? 0 : data.length) + ",\"modificationTime\":" + mtimes.getOrDefault(path, 0L)
			+ ",\"permission\":\"" + (data == null ? "755" : "644") + "\"}";
	}

	static String normalize(String p)
	{
		String s = URLDecoder.decode(p, StandardCharsets.UTF_8).replaceAll("/+", "/");
		if (s.isEmpty())
			s = "/";
		if (s.length() > 1 && s.endsWith("/"))
			s = s.substring(0, s.length() - 1);
		return s.startsWith("/") ? s : "/" + s;
	}

	static String parent(String p)
	{
		int i = p.lastIndexOf('/');
		return i <= 0 ? "/" : p.substring(0, i);
	}

	static Map<String, String> query(String raw)
	{
		Map<String, String> q = new TreeMap<>();
		if (raw != null)
			for (String part : raw.split("&"))
				if (!part.isEmpty())
				{
					int eq = part.indexOf('=');
					q.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
				}
		return q;
	}

	static void json(HttpExchange ex, int status, String json) throws IOException
	{
		byte[] b = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(b);
		}
	}

	static void error(HttpExchange ex, int status, String exception, String message) throws IOException
	{
		json(ex, status, "{\"RemoteException\":{\"exception\":\"" + exception + "\",\"javaClassName\":\"java.lang."
			+ exception + "\",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}");
	}
}
