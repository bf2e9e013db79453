package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The component base: settings through config and the expect-script recording of a session. */
class ExpectSessionTest
{
	@Test
	void recordsTrafficAsExpectScript()
	{
		ExpectSession session = new ExpectSession(null);
		session.config("RecordToString=on");
		session.config("LogLevel=3");
		assertEquals("3", session.config("LogLevel"));

		byte[] sent = "ls $HOME\r\n".getBytes(StandardCharsets.US_ASCII);
		session.recordData(1, sent, 0, sent.length);
		byte[] received = { 'o', 'k', 1, '\n' };
		session.recordData(0, received, 0, received.length);
		assertEquals("\r\nsend -nonewline \"ls \\$HOME\r\n\"\r\n\r\nexpect -exact \"ok\\001\\012\"\r\n",
			session.config("RecordToString"));

		EdiParseException e = assertThrows(EdiParseException.class, () -> session.config("NoSuchSetting"));
		assertEquals(202, e.getCode());
	}
}
