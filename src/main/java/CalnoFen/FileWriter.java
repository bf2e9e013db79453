package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File access of the operations (request/response files, test files, generated schema files). The kind says
 * where the name points; only kind 2, a file of the local file system, is supported.
 */
final class FileWriter
{
	static final int LOCAL_FILE = 2;

	private FileWriter()
	{
	}

	/** Writes (or appends) text to a file, UTF-8. */
	static void write(QbRequest request, String text, String file, int kind, boolean append) throws RequestException
	{
		checkKind(kind, file);
		try (OutputStream out = new FileOutputStream(file, append))
		{
			out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw ErrorFactory.create(327684, ErrorCategory.DATA_SOURCE, "Unable to write the file {0}: {1}", file, e.getMessage());
		}
	}

	/** The text of a file, UTF-8. */
	static String readFile(QbRequest request, String file, int kind) throws RequestException
	{
		checkKind(kind, file);
		try
		{
			return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw ErrorFactory.create(327684, ErrorCategory.DATA_SOURCE, "Unable to read the file {0}: {1}", file, e.getMessage());
		}
	}

	/** The text of a stream (UTF-8 when no charset is given); the stream is closed. */
	static String readStream(InputStream in, String charset) throws RequestException
	{
		if (in == null)
			return "";
		try (InputStream input = in)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = input.read(buf)) > 0)
				out.write(buf, 0, n);
			return new String(out.toByteArray(), charset == null || charset.length() == 0 ? StandardCharsets.UTF_8 : Charset.forName(charset));
		}
		catch (IOException e)
		{
			throw ErrorFactory.create(327684, ErrorCategory.DATA_SOURCE, "Unable to read the stream: {0}", e.getMessage());
		}
	}

	private static void checkKind(int kind, String file) throws RequestException
	{
		if (kind != LOCAL_FILE)
			throw ErrorFactory.create(327684, ErrorCategory.DATA_SOURCE, "Unsupported file access for {0}.", file);
		if (file == null || file.length() == 0)
			throw ErrorFactory.create(327684, ErrorCategory.DATA_SOURCE, "No file name was given.");
	}
}
