package CalnoFen;

/** Events of StreamConverter (StreamConverterWrapper forwards them to its own listener). */
public interface StreamListener
{
	void onStatus(int code, boolean[] flags);

	void onProgress(int percent);

	void onError(String name, int code, int line, String message, boolean[] flags);

	void onHeaders(String[] names, boolean[] flags);

	void onValues(int index, String[] values);

	void onData(byte[] data, String name, long offset, int length);
}
