package CalnoFen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;

/** The QuickBooks Gateway stand-in (stubs/qbgateway), started as a process on a free port for a test class. */
final class GatewayStandIn
{
	private final Process process;
	/** The Gateway's address, for the URL connection property. */
	final String url;

	GatewayStandIn() throws Exception
	{
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		process = new ProcessBuilder(java, "stubs/qbgateway/QbGatewayStub.java", "0", "test", "test").redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || line.indexOf("http://") < 0)
			throw new IllegalStateException("the Gateway stand-in did not start: " + line);
		url = line.substring(line.indexOf("http://"));
	}

	/** The driver's URL for this Gateway with user test and the given password. */
	String jdbcUrl(String password)
	{
		return "jdbc:quickbooks:URL=" + url + ";User=test;Password=" + password;
	}

	void stop()
	{
		process.destroy();
	}
}
