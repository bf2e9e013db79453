package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** AS4 user messages sent by As4ClientProcessor to the access point stand-in (stubs/as4). */
class As4SendTest
{
	@Test
	void sendsUserMessageAndReadsReceiptOrError() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process standIn = new ProcessBuilder(java, "stubs/as4/As4PartnerStub.java", "0", "PARTNER", "as4", "pw")
			.redirectErrorStream(true).start();
		try
		{
			String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
			assertNotNull(line, "stand-in did not start");
			List<String> events = new ArrayList<String>();
			As4ClientListener listener = (As4ClientListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { As4ClientListener.class }, (p, m, a) -> {
					if (m.getName().equals("onDetail") || m.getName().equals("onError"))
						events.add(m.getName() + Arrays.toString(a));
					return null;
				});
			As4ClientProcessor client = new As4ClientProcessor(listener, null);
			client.config("URL=http://127.0.0.1:" + line.substring("listening ".length()).trim() + "/as4");
			client.config("From=CALNOFEN");
			client.config("To=PARTNER");
			client.config("Service=urn:calnofen:orders");
			client.config("User=as4");
			client.config("Password=pw");
			byte[] edi = "UNB+UNOC:3+CALNOFEN+PARTNER+230101:1253+1'".getBytes(StandardCharsets.US_ASCII);

			client.sendBinaryMessage("msg-1@calnofen", "StoreOrder", "order.edi", edi);
			assertEquals("msg-1@calnofen", client.config("ReceiptRefId"));
			assertTrue(events.get(0).startsWith("onDetail[Receipt, , "), events.toString());
			assertTrue(events.get(0).contains(", msg-1@calnofen, ") && events.get(0).endsWith(", true]"), events.toString());

			client.config("To=SOMEONE");
			EdiParseException refused = assertThrows(EdiParseException.class,
				() -> client.sendBinaryMessage("msg-2@calnofen", "StoreOrder", "order.edi", edi));
			assertEquals(1310, refused.getCode());
			assertEquals("EBMS:0003", client.config("ErrorCode"));
			assertTrue(events.get(1).startsWith("onError[1310, EBMS:0003 (failure) ValueInconsistent"), events.toString());

			client.config("Password=wrong");
			assertEquals(1304, assertThrows(EdiParseException.class,
				() -> client.sendBinaryMessage("msg-3@calnofen", "StoreOrder", "order.edi", edi)).getCode());
		}
		finally
		{
			standIn.destroy();
		}
	}
}
