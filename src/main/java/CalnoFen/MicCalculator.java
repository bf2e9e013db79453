package CalnoFen;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * The message integrity check (MIC) sent with each request to the Gateway (X-AcctSyncMIC) and written into
 * exported AcctSync documents: the CRC-32 of the UTF-8 text, as a signed int.
 */
final class MicCalculator
{
	private MicCalculator()
	{
	}

	static int computeMic(String message)
	{
		CRC32 crc = new CRC32();
		crc.update((message == null ? "" : message).getBytes(StandardCharsets.UTF_8));
		return (int) crc.getValue();
	}
}
