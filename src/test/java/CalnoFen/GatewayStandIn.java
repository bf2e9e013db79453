package CalnoFen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Assumptions;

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

	/**
	 * Starts the stand-in for a test class that reads the tables through the table scripts' provider (the default
	 * one); the class is skipped while that provider is not built.
	 */
	static GatewayStandIn forTableScripts() throws Exception
	{
		ProviderRequest.setProvider(null);
		Assumptions.assumeTrue(ProviderRequest.getProvider() != null, "the table scripts' provider is not built yet");
		return new GatewayStandIn();
	}

	/** The value of a query that must give exactly one row. */
	static String one(Statement s, String sql) throws Exception
	{
		try (ResultSet rs = s.executeQuery(sql))
		{
			Assertions.assertTrue(rs.next(), sql);
			String v = rs.getString(1);
			Assertions.assertFalse(rs.next(), sql);
			return v;
		}
	}

	/** The driver's URL for this Gateway with user test and the given password. */
	String jdbcUrl(String password)
	{
		return "jdbc:quickbooks:URL=" + url + ";User=test;Password=" + password;
	}

	/**
	 * Adds service items to the stand-in, as QuickBooks would hold them (a transaction line may name only an item
	 * QuickBooks holds), with an ItemServiceAddRq of its own.
	 */
	void addItems(String... names) throws Exception
	{
		for (String name : names)
			post("<ItemServiceAddRq><ItemServiceAdd><Name>" + name + "</Name></ItemServiceAdd></ItemServiceAddRq>");
	}

	/** Posts QBXML requests to the stand-in as QuickBooks would take them (records the driver cannot add); each must succeed. Gives the answer. */
	String post(String requests) throws Exception
	{
		String answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url))
			.header("Authorization", "Basic dGVzdDp0ZXN0").POST(HttpRequest.BodyPublishers.ofString(
				"<?xml version=\"1.0\"?><?qbxml version=\"13.0\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\">" + requests
				+ "</QBXMLMsgsRq></QBXML>")).build(), HttpResponse.BodyHandlers.ofString()).body();
		Assertions.assertFalse(answer.contains("statusSeverity=\"Error\"") || !answer.contains("statusCode"), answer);
		return answer;
	}

	void stop()
	{
		process.destroy();
	}
}
