package CalnoFen;

/** Events of the SSH client component (SshConnection forwards them to its listener). */
interface SshEventSink
{
	void onStatus(int code, String message);

	void onNamed(String name, int code, String message);

	void onWarning(int code, String message);

	void onError(int code, String message);

	void onDetail(int code, String name, String value);

	void onRecordSet(String name, int a, int b, int c, int d, int e, int f, int g, boolean[] flags);

	void onLine(String line);

	void onBytes(String name, byte[] data, boolean last);

	void onTrailer(String text);

	void onHeader(String text);

	void onEntry(String name, String a, String b, int c, String d, int e, boolean[] flags);

	void onFooter(String text);

	void onChunk(String name, String type, byte[] data, boolean[] flags);

	void onPart(String name, String type, byte[] data);

	void onList(String[] items);

	void onGroup(String name, String a, String b, String[] items, boolean flag);

	void onEnvelope(byte[] data, String a, String b, String c, String d, String e, boolean[] flags);

	void onLabel(String text);
}
