package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.jupiter.api.Test;

/** WebHdfsConnection against the WebHDFS stand-in (stubs/webhdfs). */
class WebHdfsStandInTest
{
	@Test
	void homeDirectoryWithPseudoAuthentication() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process standIn = new ProcessBuilder(java, "stubs/webhdfs/WebHdfsStandIn.java", "0").redirectErrorStream(true).start();
		try
		{
			String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
			assertNotNull(line, "stand-in did not start");
			String url = "http://127.0.0.1:" + line.substring("listening ".length()).trim() + "/";

			WebHdfsConnection hdfs = new WebHdfsConnection(null, null);
			hdfs.setUrl(url);
			assertEquals(url.substring(0, url.length() - 1) + "/webhdfs/v1", hdfs.getUrl());
			hdfs.setAuthMechanism(1);
			hdfs.setUser("alice");
			assertEquals("/user/alice", hdfs.config("HomeDir"));

			// without user.name the service answers with a SecurityException
			hdfs.setAuthMechanism(0);
			ExceptionUtils e = assertThrows(ExceptionUtils.class, () -> hdfs.config("HomeDir"));
			assertEquals(603, e.getCode());
			assertTrue(e.getMessage().contains("Server Error [SecurityException]"), e.getMessage());
			assertThrows(ExceptionUtils.class, () -> hdfs.setAuthMechanism(6));
		}
		finally
		{
			standIn.destroy();
		}
	}
}
