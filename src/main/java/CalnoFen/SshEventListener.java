package CalnoFen;

/** Listener of an SshConnection: receives the SSH client's events. */
public interface SshEventListener
{
	void logStatus(int code, String message);

	void logNamed(String name, int code, String message);

	void logWarning(int code, String message);

	void logError(int code, String message);

	void logDetail(int code, String name, String value);

	void writeRecordSet(String name, int a, int b, int c, int d, int e, int f, int g, boolean[] flags);

	void writeLine(String line);

	void writeBytes(String name, byte[] data, boolean last);

	void writeTrailer(String text);

	void writeHeader(String text);

	void writeEntry(String name, String a, String b, int c, String d, int e, boolean[] flags);

	void writeFooter(String text);

	void writeChunk(String name, String type, byte[] data, boolean[] flags);

	void writePart(String name, String type, byte[] data);

	void writeList(String[] items);

	void writeGroup(String name, String a, String b, String[] items, boolean flag);

	void writeEnvelope(byte[] data, String a, String b, String c, String d, String e, boolean[] flags);

	void writeLabel(String text);
}
